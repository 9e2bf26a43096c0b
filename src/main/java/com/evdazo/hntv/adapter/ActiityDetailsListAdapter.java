/*
 * List adapter that shows the winners of an activity, one row per WinnerInfo with phone, win time
 * and name. Rows are recycled through a ViewHolder stored as the view's tag. The win time, a count
 * of seconds, is formatted as month/day hour:minute.
 */
package com.evdazo.hntv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.hntv.R;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.HNTVActivity.WinnerInfo;
import com.evdazo.hntv.ui.ActivityDetailsUI;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActiityDetailsListAdapter extends BaseAdapter {
	 private ActivityDetailsUI mContext;
	 private List<WinnerInfo> userList = new ArrayList<HNTVActivity.WinnerInfo>();
	 private LayoutInflater inflater ;
	 	public 	ActiityDetailsListAdapter (ActivityDetailsUI mContext, List<WinnerInfo> userList  ) {
		this.mContext = mContext;
		// The caller's list is kept by reference, so changes made to it show up after
		// notifyDataSetChanged.
		this.userList = userList;
		inflater = LayoutInflater.from(mContext);
	}


	 public List<WinnerInfo> getuserList() {
			return userList;
		}

		/**
		 * Replacing the list does not redraw anything; the caller must call notifyDataSetChanged
		 * afterwards.
		 */
		public void setuserList(List<WinnerInfo> userList) {
			this.userList = userList;
		}
		
		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public WinnerInfo getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return  position;
		}

		@Override
		public
		View getView(final int position, View convertView, ViewGroup parent) {
			final WinnerInfo bean = getItem(position);
			 ViewHolder holder;
			
				if (convertView == null) {
					// 如果没有可复用的convertView，需要new出来
					convertView = inflater.inflate(R.layout.user_reward_item, null);
					// 新建一个viewHolder，将之后需要操作的组件进行捆绑
					 holder = new  ViewHolder();
					 holder.tvUserPhone = (TextView) convertView.findViewById(R.id.tv_user_phone);
					 holder.tvUserTime = (TextView) convertView.findViewById(R.id.tv_user_time);
					 holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
					// 将viewHolder作为tag存起来，方便下次复用
					 convertView.setTag(holder);
					 // The listener is set once per inflated row, not on each bind, and makes the
					 // whole row clickable.
					 convertView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							
							 
							}
						});
				} else { // 如果有可复用的convertView，直接获取tag
					 holder = (ViewHolder) convertView.getTag();
				}
					 holder.tvUserPhone.setText(bean .getMsisdn())	;

					 // getWindatetime is read as seconds and converted by changeLongToDate.
					 holder.tvUserTime.setText(changeLongToDate(bean.getWindatetime()));
					 holder.tvUserName.setText(getuserList().get(position).getWinnername());
					

			return convertView;
		}

		/**
		 * Multiplies seconds by 1000 for the millisecond Date constructor; for example, 90 becomes
		 * 90000 ms. The format uses the device's default locale and time zone.
		 */
		private CharSequence changeLongToDate(long winDate) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
			return sdf.format(new Date(winDate*1000 ));
		}
	 class ViewHolder {
			TextView tvUserPhone,tvUserTime;
		 TextView tvUserName;
	 }

}
