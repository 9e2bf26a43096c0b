/*
 * Draws a RelativeLayout whose children are clipped to a rounded rectangle the size of the view,
 * with the corner radius set at runtime through setAngleSize. A radius of zero or less skips the
 * clip and draws as a plain RelativeLayout.
 */
package com.evdazo.hntv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角的RelativeLayout: 子控件按圆角矩形裁剪后绘制.
 */
public class RoundAngleRelativeLayout extends RelativeLayout {

	/** 圆角半径, 单位px; 0表示不裁剪 */
	private int mAngleSize;
	/**
	 * The path and rect are reused on every draw, so dispatchDraw allocates nothing; both are
	 * rebuilt from the current width and height each time, which keeps the clip right after a
	 * resize.
	 */
	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleRelativeLayout(Context context) {
		super(context);
	}

	public RoundAngleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAngleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置圆角大小
	 * @param angleSize 圆角半径(px)
	 */
	public void setAngleSize(int angleSize) {
		mAngleSize = angleSize;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mAngleSize <= 0) {
			super.dispatchDraw(canvas);
			return;
		}
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mAngleSize, mAngleSize, Path.Direction.CW);

		// Saving before the clip and restoring to that count after the children draw keeps the
		// rounded clip from applying to anything drawn on this canvas afterwards.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
