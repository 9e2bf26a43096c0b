/*
 * ViewPager adapter over a fixed list of views that are built in advance; each page is the view
 * itself.
 */
package com.evdazo.hntv.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 发送留言弹出窗口的分页适配器，每页是一个已经填好的 View
 */
public class PopuMessageWindowAdapter extends PagerAdapter {
	private List<View> views;

	public PopuMessageWindowAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, because instantiateItem returns the view, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// Adds the prebuilt view; destroyItem removes it again, and it stays in the list for
		// reuse.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
