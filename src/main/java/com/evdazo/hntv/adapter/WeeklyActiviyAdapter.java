/*
 * Binds a list of activities to rows that each show an image, a name and a participant count;
 * tapping the image opens ActivityDetailsUI with that activity. Rows are recycled through a
 * ViewHolder stored as the view tag. Each newly inflated row is scaled once by the ratio of the
 * current screen width to a base width. Callers fill the list returned by getActivities in place,
 * since the adapter has no setter.
 */
package com.evdazo.hntv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.util.Util;
import com.evdazo.hntv.widget.RoundAngleRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WeeklyActiviyAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Ratio of actual to base screen width, fixed at construction; a screen twice the base width
	 * gives 2.0.
	 */
	private float scale;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public WeeklyActiviyAdapter(Context context) {
		this.context = context;
		scale = Constants.screenWidth * 1.0f / Constants.BASE_SCREEN_WIDTH;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public HNTVActivity getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items_weekly_activity, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_weekly_activity);
			viewHolder.joinCountTextView = (TextView) convertView
					.findViewById(R.id.tv_weekly_activity_joinnum);
			viewHolder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_weekly_activity);

			// Resizing runs only when a row is inflated, so recycled rows keep the size already
			// applied and are never scaled twice.
			Util.resizeView(convertView
					.findViewById(R.id.layout_bg), scale);
			RoundAngleRelativeLayout layoutContent = (RoundAngleRelativeLayout) convertView
					.findViewById(R.id.layout_content);
			Util.resizeView(layoutContent, scale);
			// Corner size follows the screen scale; with a scale of 2.0 it becomes 40.
			layoutContent.setAngleSize((int) (20 * scale));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		HNTVActivity activity = activities.get(position);

		// Counts under 10000 are shown whole; from 10000 up they are shown in units of ten
		// thousand with that suffix, so 25000 is shown as 2.5.
		if (activity.getJoincount() < 10000) {
			viewHolder.joinCountTextView.setText("参与人数:"
					+ activity.getJoincount() + "人");
		} else {
			viewHolder.joinCountTextView.setText("参与人数:"
					+ MeasurementChange(activity.getJoincount()) + "万人");
		}
		viewHolder.nameTextView.setText(activity.getActivityname());
		imageLoader.displayImage(activity.getImageurl(), viewHolder.imageView);
		// The listener is replaced on every bind, so a recycled image opens the activity at this
		// row's position, passed under the extra key hntvactivity.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.getInstance().playMenu();
				Intent intent = new Intent(context, ActivityDetailsUI.class);
				intent.putExtra("hntvactivity", activities.get(position));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private List<HNTVActivity> activities = new ArrayList<HNTVActivity>();

	public List<HNTVActivity> getActivities() {
		return activities;
	}

	public static class ViewHolder {
		ImageView imageView;
		TextView joinCountTextView;
		TextView nameTextView;

	}

	/**
	 * 将人数换算为以万为单位、保留一位小数的字符串
	 */
	private String MeasurementChange(int count) {
		// Float division keeps the fraction and the pattern keeps one decimal digit, so 12345
		// becomes 1.2345, formatted as 1.2, and 10000 becomes 1.0.
		float num = (float) count / 10000;
		DecimalFormat dc = new DecimalFormat("#.0");
		return dc.format(num);
	}
}
