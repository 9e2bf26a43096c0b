/*
 * ViewPager adapter that splits Constants.activities into pages of WeeklyRewardUI.pageIconNum
 * items; each page is a GridView backed by a new ImageAdapter. The page count comes from the
 * mListViews list passed in, not from the activities, so the caller decides how many pages exist.
 * Destroyed page views are pushed onto a stack and popped for reuse in instantiateItem.
 */
package com.evdazo.hntv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.ui.WeeklyRewardUI;
import com.evdazo.hntv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MyPageAdapter extends PagerAdapter {
	private Stack<View> mPageViews;
	List<View> mListViews;
	
	private Context mContext;
	private ImageAdapter mAdapter;
	private List<HNTVActivity> listCategory = new ArrayList<HNTVActivity>();
	/**
	 * Read once, when the adapter is constructed.
	 */
	private int pageIconNum = WeeklyRewardUI.pageIconNum;
	{
		mPageViews = new Stack<View>();
		mListViews = new ArrayList<View>();
	}
	 
	public MyPageAdapter() {

	}

	public MyPageAdapter(Context context, List<View> mListViews) {
		mContext = context;
		
		// Holds the list object current at construction; if Constants.activities is later
		// replaced, this adapter keeps the old list unless setListCategory is called.
		listCategory = Constants.activities;
		setmListViews(mListViews);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {

		return getmListViews().size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// The view is kept for reuse instead of being dropped.
		mPageViews.push(view);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (mPageViews.size() > 0) {
			view = mPageViews.pop();
		}
		if (view == null) {
			view = getPageView(container);
		}
		container.addView(view);
		// Reused views are made visible again before their grid is refilled.
		view.setVisibility(View.VISIBLE);
		
		ViewHolder viewHolder = (ViewHolder) view.getTag();
	
		List<HNTVActivity> categorys = new ArrayList<HNTVActivity>();
		LogUtil.d("---MyPageAdapter position---" + position);
		// Example with pageIconNum 8 and 19 activities: page 2 starts at 16, and since 19 < 24 the
		// first loop copies indices 16 to 18. Page 0 has 19 >= 8, so the second loop copies 0 to
		// 7.
		int startIndex = position*pageIconNum;
		
		if(listCategory.size()<((position+1)*pageIconNum)){
			for (int i = startIndex; i < listCategory.size(); i++) {
				LogUtil.d("---startIndex---" + startIndex + "==" + listCategory.get(i));
				categorys.add(listCategory.get(i));
			}
		}else{
			for (int i = startIndex; i < (position+1)*pageIconNum; i++) {
				LogUtil.d("---startIndex---" + startIndex + "==" + listCategory.get(i));
				categorys.add(listCategory.get(i));
			}
		}
		// A fresh ImageAdapter is made for each page, so mAdapter only refers to the page
		// instantiated most recently.
		mAdapter = new ImageAdapter(mContext, categorys);
		viewHolder.mGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		return view;
	}

	private View getPageView(ViewGroup parentView) {
		// Inflated without attaching, because instantiateItem adds the view to the container
		// itself.
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_category_gridview, parentView, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contentView = view;
		viewHolder.mGridView = (GridView) view.findViewById(R.id.gridview);
	
		view.setTag(viewHolder);
		return view;
	}

	

	class ViewHolder {
		View contentView;
		GridView mGridView;
		
	}

	public List<HNTVActivity> getListCategory() {
		return listCategory;
	}

	public void setListCategory(List<HNTVActivity> listCategory) {
		this.listCategory = listCategory;
	}

	public List<View> getmListViews() {
		return mListViews;
	}

	public void setmListViews(List<View> mListViews) {
		this.mListViews = mListViews;
	}
}
