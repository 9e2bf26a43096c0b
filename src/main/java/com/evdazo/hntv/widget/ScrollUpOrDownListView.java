/*
 * Turns vertical finger drags on the list into scroll-up or scroll-down calls on an optional
 * listener. Only touch events the list itself consumes are examined: a down event stores Y, and
 * each move compares its Y with the stored one. Moves within half a second of a size change
 * produce no call.
 */
package com.evdazo.hntv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.evdazo.hntv.util.LogUtil;

public class ScrollUpOrDownListView extends ListView{
	
	private float mLastY;
	private IScrollUpOrDownlListener mScrollUpOrDownListener;
	
	/**
	 * Wall-clock time of the last size change; zero until the first one.
	 */
	private long sizeChangedTime;
	
	public ScrollUpOrDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public ScrollUpOrDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollUpOrDownListView(Context context) {
        super(context);
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean flag = super.onTouchEvent(ev);
		if(flag){
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if(mScrollUpOrDownListener != null){
					float tempY = ev.getY();
					
					long curTime = System.currentTimeMillis();
					//是滑动事件, 且从layout控件大小改变起半秒之后
					if(tempY != mLastY && Math.abs(curTime - sizeChangedTime) > 500){
						// Y grows toward the bottom, so a larger Y means the finger moved down.
						if( tempY > mLastY){ //向下
							LogUtil.d("scroll down");
							mScrollUpOrDownListener.onScrollDown();
						}else if(tempY < mLastY){//向上
							LogUtil.d("scroll up");
							mScrollUpOrDownListener.onScrollUp();
						}
					}
					
					// Updated even when the call is skipped, so the next move compares against
					// this position.
					mLastY = tempY;
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
		}
		return flag;
	}

	public void setScrollUpOrDownListener(IScrollUpOrDownlListener listener){
		mScrollUpOrDownListener = listener;
	}
	
	public interface IScrollUpOrDownlListener{
		void onScrollUp();
		
		void onScrollDown();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		sizeChangedTime = System.currentTimeMillis();
	}
	
}
