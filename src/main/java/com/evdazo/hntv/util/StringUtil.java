/*
 * Helpers that format a comment's time relative to now and size a ListView to fit all its rows.
 */
package com.evdazo.hntv.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {

	/**
	 * 留言时间的显示：刚刚、N分钟前、N小时前（同一天）、昨天 HH:mm、MM-dd HH:mm（同一年）、yyyy-MM-dd
	 */
	public static String getCommentTimeStr(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Whole minutes elapsed, truncated; 190 minutes earlier on the same day gives "3小时前".
		long minutes = (now.getTimeInMillis() - then.getTimeInMillis()) / 60000;
		boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// A future time gives negative minutes and falls through to the date formats below.
		if (minutes >= 0 && sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			if (minutes < 1)
				return "刚刚";
			if (minutes < 60)
				return minutes + "分钟前";
			return minutes / 60 + "小时前";
		}
		// yesterday is derived from now by subtracting one day, so a time on 31 December seen on 1
		// January still shows as yesterday.
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR))
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		if (sameYear)
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * ListView 放在 ScrollView 中时，按所有子项的高度设置其高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view.
			View item = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, 3 rows of 40 px with a 1 px divider give 120 + 2 = 122.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
