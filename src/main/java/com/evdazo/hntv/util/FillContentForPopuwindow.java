/*
 * Builds a half-screen popup at the bottom of the window and shows the app's activities in it,
 * nine per page, in a swipeable pager with one indicator dot per page. setPopuWindow shows the
 * popup and wires its close button and a downward-swipe dismiss, both of which play the close
 * sound. It then fills the popup from Constants.activities when that list is non-empty, or else
 * fetches the list through APIManager, parses it with fastjson, caches it and renders it.
 * setPopuWindowContent slices the list with getDataSource and creates the dots; the pager's
 * page-selected callback then moves the highlighted dot through setCurDot, using the len and dots
 * that initDots left.
 */
package com.evdazo.hntv.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.adapter.ImageAdapter;
import com.evdazo.hntv.adapter.PopuMessageWindowAdapter;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.net.GetActivityListRequest;
import com.evdazo.hntv.model.net.GetActivityListResponse;

import java.util.ArrayList;
import java.util.List;

public class FillContentForPopuwindow {

	/**
	 * Passed as num to getDataSource to choose between a full nine-item slice (COMMON_PAGE) and
	 * everything from the offset to the end (LAST_PAGE); they are selectors, not item counts.
	 */
	private static final int COMMON_PAGE = 1;
	private static final int LAST_PAGE = 0;
	/**
	 * Must be an Activity, because setPopuWindow casts it to find the tabhost view that anchors
	 * the popup.
	 */
	private Context context;
	/**
	 * Root of the inflated popup; initDots finds the dot container inside it, so setPopuWindow
	 * must set it before any content is rendered.
	 */
	private View view;
	private List<HNTVActivity> activityList;
	private ViewPager viewPager;

	public FillContentForPopuwindow(Context context) {
		this.context = context;
	}

	/**
	 * The popup is shown straight away; when the list has to be fetched, it stays empty until the
	 * response arrives.
	 */
	public void setPopuWindow() {
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.activity_category, null);
		// Fills the full width at half the screen height; the final true makes the popup
		// focusable.
		final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				Constants.screenHeight / 2, true);
		pw.setAnimationStyle(R.style.mydialogstyle);
		// A background drawable lets touches outside the popup dismiss it, and a transparent colour
		// keeps that background invisible.
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.showAtLocation((View) ((Activity) context).findViewById(android.R.id.tabhost), Gravity.BOTTOM, 0, 0);
		pw.setTouchable(true);
		pw.setSplitTouchEnabled(true);
		pw.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				SoundManager.getInstance().playMessageClose();
			}
		});
		pw.setTouchInterceptor(new OnTouchListener() {
			// Holds the Y of the last ACTION_DOWN so that the next ACTION_UP can measure the
			// vertical drag.
			float down = 0f;
			float up;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean touched = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 当手指点下View时
					LogUtil.d("ACTION_DOWN------X-->" + event.getX() + "---Y---->"
							+ event.getY());
					down = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// 当手指移动时
					LogUtil.d("ACTION_MOVE------X-->" + event.getX() + "---Y---->"
							+ event.getY());
					break;
				case MotionEvent.ACTION_UP:
					// 当手指点离View时
					LogUtil.d("ACTION_UP------X-->" + event.getX() + "---Y---->"
							+ event.getY());
					up = event.getY();

					// Only a downward drag of more than 100 pixels closes the popup: down at 40
					// and up at 180 gives 140 and dismisses it, while an upward swipe gives a
					// negative difference. Returning true reports the UP as handled.
					if (up - down > 100) {
						pw.setFocusable(false);
						pw.dismiss();
						touched = true;
					}
					break;
				}
				return touched;
			}

		});
		// 绑定消息界面的关闭事件
		view.findViewById(R.id.dismiss).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pw.setFocusable(false);
						pw.dismiss();
					}
				});

		viewPager = (ViewPager) view.findViewById(R.id.itemsViewPager);
		
		// 实现滑动监听设置下方的导航小圆点
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageSelected(int pos) {
				// Keeps the dot indicator in step with the page the user lands on.
				setCurDot(pos);
			}
		});
		
		// Filled with one grid page per nine items by setPopuWindowContent; final so that the
		// async callback can use it.
		final List<View> views = new ArrayList<View>();
		if (Constants.activities != null && Constants.activities.size() > 0) {
			activityList = Constants.activities;
			setPopuWindowContent(inflater,views,activityList);
		} else {
			GetActivityListRequest request = new GetActivityListRequest();
			APIManager.getActivityList(request, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				public void onFinish() {
					super.onFinish();
				}

				public void onSuccess(String content) {
					super.onSuccess(content);

					// 解析活动列表数据，并渲染popuwindow的内容

					GetActivityListResponse response;
					try {
						response = JSON.parseObject(content,
								GetActivityListResponse.class);
						// A missing list becomes empty, so the later size check renders nothing
						// instead of failing.
						if (response.getActivities() == null) {
							response.setActivities(new ArrayList<HNTVActivity>());
						}
					} catch (Exception e) {
						// On a parse error the popup is left without pages.
						LogUtil.w(e);
						return;
					}

					// Only a successful response is cached for later popups and rendered.
					if (response.isSuccess()) {
						LogUtil.d("acitivity is " + response.getActivities());
						activityList = response.getActivities();
						Constants.saveActivities(activityList);
						setPopuWindowContent(inflater,views,activityList);
					}
				}
			});
		}
	}
	
	/**
	 * Copies items from list starting at from: LAST_PAGE copies through to the end, and
	 * COMMON_PAGE copies exactly nine, so from + 9 must not exceed the size. Any other num returns
	 * an empty list.
	 */
	private List<HNTVActivity> getDataSource(List<HNTVActivity> list, int from, int num) {
		List<HNTVActivity> chapter = new ArrayList<HNTVActivity>();
		switch (num) {
		// 最后一页
		case LAST_PAGE:
			for (int i = from; i < list.size(); i++) {
				HNTVActivity bean = list.get(i);
				chapter.add(bean);
			}
			break;
		// 非最后一页
		case COMMON_PAGE:
			// Callers use this case only for pages before the last, and those always hold nine
			// items.
			for (int i = from; i < from + 9; i++) {
				HNTVActivity bean = list.get(i);
				chapter.add(bean);
			}
			break;
		}
		return chapter;
	}

	private void setPopuWindowContent(LayoutInflater inflater, List<View> views,
			List<HNTVActivity> list) {
		// An empty list adds no pages and no dots.
		if (list.size() > 0) {
			// 计算列表应该是那几个列表展示
			len = (int) (Math.ceil(list.size() / 9.0));
			// 出现导航小圆点
			initDots(len);
			for (int i = 0; i < len; i++) {
				View pageView = inflater.inflate(
						R.layout.popuwindow_item_one, null);
				GridView gridView = (GridView) pageView
						.findViewById(R.id.gridview);
				List<HNTVActivity> dataSource;
				// The last page takes the remainder, from one to nine items.
				if (i == len - 1) {
					// 表示的是最后一页应渲染的数据
					dataSource = getDataSource(list, i * 9, LAST_PAGE);
				} else {
					dataSource = getDataSource(list, i * 9, COMMON_PAGE);
				}
				gridView.setAdapter(new ImageAdapter(context, dataSource));
				views.add(pageView);
			}
			// The adapter is set only after every page is built.
			viewPager.setAdapter(new PopuMessageWindowAdapter(views));
		}
	}

	/** 总页数 */
	private int len;
	/**
	 * One dot per page; the disabled dot marks the current page.
	 */
	private ImageView[] dots;
	private int currentIndex;

	/**
	 * 初始化小圆点
	 * 
	 * @param length 小圆点个数
	 */
	private void initDots(int length) {
		// Adds length dots to the ll container, each tagged with its index, and disables the first
		// one to mark page 0. length must be at least 1, or dots[0] is out of range.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		dots = new ImageView[length];
		for (int index = 0; index < length; index++) {
			// 循环获取小圆点图片
			dots[index] = new ImageView(ll.getContext());
			dots[index].setImageResource(R.drawable.dot_bg);
			dots[index].setClickable(true);
			dots[index].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// 将小圆点添加如布局中
			ll.addView(dots[index]);
			dots[index].setEnabled(true);
			dots[index].setTag(index);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	private void setCurDot(int position) {
		// Ignores out-of-range positions and a reselection of the current page, and otherwise
		// enables the old dot and disables the new one.
		if (position < 0 || position > len - 1 || currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}
}
