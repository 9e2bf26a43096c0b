/*
 * Binds winner entries to rows showing a number and name, the prize name, a prize image and an
 * activity icon. Rows are recycled through a ViewHolder kept in the view tag. The whole row is
 * clickable: the entry's type decides whether a specific activity is opened by id or
 * ActivityDetailsUI is started with no extras. Callers fill the backing list returned by
 * getWinerLists in place.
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
import com.evdazo.hntv.R;
import com.evdazo.hntv.model.net.GetWinnerListResponse.WinerList;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WinnerListAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public WinnerListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return winerLists.size();
	}

	@Override
	public WinerList getItem(int position) {
		return winerLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<WinerList> getWinerLists() {
		return winerLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items_weekly_winnerlist, parent, false);
			viewHolder.numtTextView = (TextView) convertView
					.findViewById(R.id.tv_winner_num);
			viewHolder.prizeNameTextView = (TextView) convertView
					.findViewById(R.id.tv_winner_prize_name);
			viewHolder.rewardImageView = (ImageView) convertView
					.findViewById(R.id.CircleImageView);	
			viewHolder.activityImageView = (ImageView) convertView
					.findViewById(R.id.iv_winner_activity_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below keeps this row's entry; the listener is set again on
		// every bind, so a recycled row never acts on a previous entry.
		final WinerList winerList = getItem(position);
		// The number passes through Util.getPhoneNumberHideMiddleString, and the winner name is
		// appended after two spaces.
		viewHolder.numtTextView.setText(Util.getPhoneNumberHideMiddleString(winerList.getMsisdn()) + "  " + winerList.getWinnername());
		viewHolder.prizeNameTextView.setText(winerList.getPrizename());
		imageLoader.displayImage(winerList.getPrizeimageurl(), viewHolder.rewardImageView);
		imageLoader.displayImage(winerList.getActivityiconurl(),
				viewHolder.activityImageView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playMenu();
				// Types other than 1 and 2 only play the menu sound and open nothing.
				if (winerList.getType() == 1) {
					ActivityDetailsUI.openActivityDetail(context,winerList.getActivityid());
				} else if (winerList.getType() == 2) {
					context.startActivity(new Intent(context,ActivityDetailsUI.class));
				}

			}
		});
		return convertView;
	}

	static class ViewHolder {
		public TextView numtTextView;
		public TextView prizeNameTextView;
		public ImageView rewardImageView;
		public ImageView activityImageView;
	}

	private List<WinerList> winerLists = new ArrayList<WinerList>();
}
