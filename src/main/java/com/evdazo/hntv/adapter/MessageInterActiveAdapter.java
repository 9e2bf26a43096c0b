/*
 * Adapter for the interactive message list. Each row shows a masked phone number with the message
 * text, a relative receive time, a praise count and a program icon. Tapping praise plays a sound,
 * sends a praise request, and at once raises the local count and animates the button without
 * waiting for the server, whose answer is only logged. Tapping the row opens the linked activity's
 * details. The message list belongs to the adapter and is exposed through getMessages; getMaxMsgId
 * reports the highest id it holds.
 */
package com.evdazo.hntv.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.R;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.Message;
import com.evdazo.hntv.model.net.AddPraiseRequest;
import com.evdazo.hntv.model.net.AddPraiseResponse;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.ui.MessageInterActiveUI;
import com.evdazo.hntv.util.DensityUtil;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.util.StringUtil;
import com.evdazo.hntv.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageInterActiveAdapter extends BaseAdapter {
	private MessageInterActiveUI activity;
	private List<Message> messages = new ArrayList<Message>();

	private Drawable adoptedDrawable;

	public MessageInterActiveAdapter(MessageInterActiveUI activity) {
		this.activity = activity;

		// Bounds are set once, so every ImageSpan that uses this drawable draws at 19dp square.
		adoptedDrawable = activity.getResources().getDrawable(R.drawable.icon_adopted_layer);
		adoptedDrawable.setBounds(0, 0, DensityUtil.dip2px(activity, 19f), DensityUtil.dip2px(activity, 19f));
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_message_interactive_message_item, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		final Message msg = getItem(position);

		String phoneNumber = Util.getPhoneNumberHideMiddleString(msg.getMsisdn());//获取电话号码，中间几位替换成   "*"
		// The text reads "phone:content". The colour span covers the phone and the colon, so it
		// ends at phoneNumber.length() + 1; for an 11-character masked number it spans 0 to 12.
		Spannable wordtoSpan = new SpannableStringBuilder(phoneNumber + ":").append(getMessageContent(msg));//合并电话号码
		wordtoSpan .setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_item)), 
				0, phoneNumber.length() + 1 , 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		
		
		holder.tvMessageContent.setText(wordtoSpan);

		// The receive time is parsed as yyyy-MM-dd HH:mm and turned into a relative string by
		// StringUtil. If parsing fails, the recycled view keeps its previous text.
		try {
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.tvReceiveTime.setText(StringUtil.getCommentTimeStr(sdf.parse(msg.getReceivetime())));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("e=="+e.toString());
		}
		
		holder.tvPraiseNumber.setText(String.valueOf(msg.getPraisecount()));

		final String imageUrl = msg.getIconurl();
			// Uses the image loader owned by the hosting activity.
			activity.imageLoader.displayImage(imageUrl, holder.ivProgramLogo);

		// A new listener is made on each bind and captures this row's msg and holder.
		holder.btnPraise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			SoundManager.getInstance().playPraise();
			praise(msg);	
			 // The local count goes up before the server answers and is not reverted when the
			 // request fails.
			 msg.setPraisecount(msg.getPraisecount() + 1);
			 holder.tvPraiseNumber.setText(String.valueOf(msg.getPraisecount()));
			 
	 		// Clearing first lets a repeated tap restart the animation from its beginning.
	 		holder.btnPraise.clearAnimation();
	 	    holder.btnPraise.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.praise_btn));
			
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playMenu();
				
				ActivityDetailsUI.openActivityDetail(activity,msg.getActivityid());
				
			}
		});
		return convertView;
	}

	/**
	 * 根据是否为adpoted获取加上adopted的Spanable
	 */
	private CharSequence getMessageContent(final Message msg) {
		if (!msg.isAdopt()) {
			return msg.getMessage();
		}
		SpannableString string = new SpannableString(" " + msg.getMessage());
		ImageSpan adoptedSpanSmall = new ImageSpan(adoptedDrawable, ImageSpan.ALIGN_BASELINE);
		string.setSpan(adoptedSpanSmall, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return string;
	}

	public List<Message> getMessages() {
		return messages;
	}

	private class ViewHolder {
		ImageView ivProgramLogo;
		TextView tvMessageContent;
		TextView tvReceiveTime;
		TextView tvPraiseNumber;
		Button btnPraise;

		public ViewHolder(View convertView) {
			ivProgramLogo = (ImageView) convertView.findViewById(R.id.iv_programlogo);
			tvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
			tvReceiveTime = (TextView) convertView.findViewById(R.id.tv_receive_time);
			btnPraise = (Button) convertView.findViewById(R.id.btn_praise);
			tvPraiseNumber = (TextView) convertView.findViewById(R.id.tv_praise_number);
		}
	}
	
	
	/**
	 * Sends the message id. A JSON parse error, an isSuccess of false, or a network failure each
	 * just log a line; nothing in the UI changes.
	 */
	private void praise(final Message msg) {
		AddPraiseRequest request = new AddPraiseRequest();
		request.setMsgid(msg.getMsgid());
		APIManager.addPraise(request, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				AddPraiseResponse response;
				try {
					response = JSON .parseObject(content, AddPraiseResponse.class);
				} catch (Exception e) {
					LogUtil.w(e);
					LogUtil.d("赞失败：" + msg);
					return;
				}
				if (response.isSuccess()) {
					LogUtil.d("赞成功：" + msg);

				} else {
					LogUtil.d("赞失败：" + msg);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				LogUtil.d("赞失败：" + msg);
			}
		});
	}

	
	/**
	 * Adds addNumber to every message with the same msgid, so duplicates are all updated, then
	 * redraws the list.
	 */
	private void findMessageAddPraiseNumber(final Message msg,
			final int addNumber) {
		for (Message m : messages) {
			if (msg.getMsgid() == m.getMsgid()) {
				m.setPraisecount(m.getPraisecount() + addNumber);
			}
		}
		this.notifyDataSetChanged();
	}
	
	public int getMaxMsgId() {
		// Starting at 0 means an empty list, or one with only non-positive ids, yields 0.
		int max = 0;
		for (Message m : messages) {
			if (m.getMsgid() > max)
				max = m.getMsgid();
		}
		return max;
	}
}
