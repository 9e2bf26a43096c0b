/*
 * Adapter for the past-winners list. Its row count comes from the shared Constants.activities
 * list, taken when the adapter is built. Each row shows fixed placeholder texts instead of values
 * from the activity at its position, and views are recycled through a ViewHolder tag.
 */
package com.evdazo.hntv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.model.HNTVActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分欄目適配器
 */
@SuppressLint("ResourceAsColor")
public class ActivityOldWinnerAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<HNTVActivity> activities = new ArrayList<HNTVActivity>();
	private  Context  context;

	public ActivityOldWinnerAdapter(Context context) {
		// Constants.activities must be non-null here, because getCount calls size() on this same
		// list object.
		activities  = Constants.activities;
		this.context = context;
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
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			// Inflating with the parent and attachToRoot set to false keeps the row's layout
			// params from its XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.items_activity_old_winnerinfo, parent, false);
			viewHolder.tvOldWinner = (TextView) convertView.findViewById(R.id.tv_old_winner);
			viewHolder.tvOldWinnerTime = (TextView) convertView.findViewById(R.id.tv_old_winner_time);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final HNTVActivity activity = activities.get(position);
		viewHolder.tvOldWinner .setText("132****1234" + "抽中ipad");
		viewHolder.tvOldWinnerTime .setText("今天12:30" );
		return convertView;
	}

	

	/**
	 * Returns the shared list itself, not a copy made by this class.
	 */
	public List<HNTVActivity> getActivities() {
		return activities;
	}

	public static class ViewHolder {
		TextView tvOldWinner;
		TextView tvOldWinnerTime;
	}

}
