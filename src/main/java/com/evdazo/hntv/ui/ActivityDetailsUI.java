/*
 * Shows one promotional activity: its name, icon, banner image, participation text, start time,
 * rules and past winners. The data comes either as a serialized HNTVActivity in the launching
 * Intent, or from the server, fetched by activity id or as the default activity. initView runs
 * only once dataInfo is set. Two header tabs switch between the rules text and the winner list.
 * The SMS flag views open an SMS editor addressed to the activity's long code.
 */
package com.evdazo.hntv.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.R;
import com.evdazo.hntv.adapter.ActiityDetailsListAdapter;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.net.GetActivityListRequest;
import com.evdazo.hntv.model.net.GetActivityListResponse;
import com.evdazo.hntv.model.net.GetActivityRequest;
import com.evdazo.hntv.model.net.GetActivityResponse;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SendMsgUtil;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.util.StringUtil;
import com.evdazo.hntv.widget.CircleImageView;

import java.util.ArrayList;

public class ActivityDetailsUI extends BaseActivity implements View.OnClickListener{
	private TextView tvStartTime;
	private LinearLayout llActivityInfo,llUserReward;
	private TextView tvActivityDes;
	private ListView listView;
	private ActiityDetailsListAdapter da = null;
	/**
	 * The activity being shown. It is null until it is read from the Intent or from a server
	 * response, and every binding in initView and every click case reads it.
	 */
	private HNTVActivity dataInfo;
	private ImageButton more;
	private ImageView titleIv,titleCircleIv;
	private String tbTitleText;
	private TextView smsTv;
	private Bitmap bmpBlur;
	TextView noWinner;

	/**
	 * 跳转到活动详情页面
	 */
	public static void openActivityDetail(BaseActivity context,HNTVActivity activity){
		// Passes the whole activity as a Serializable extra, so initData can show it without a
		// network request.
		Intent intent = new Intent(context,ActivityDetailsUI.class);
		intent.putExtra("hntvactivity", activity);
		context.startActivity(intent);
	}

	public static void openActivityDetail(Context context,int activityId){
		Intent intent = new Intent(context,ActivityDetailsUI.class);
		// Only the id travels, so initData finds no "hntvactivity" extra and requests the activity
		// list filtered by this id.
		intent.putExtra("hntvactivityid", activityId);
		context.startActivity(intent);
	}

	public static void openWeeklyActivityDetail(BaseActivity context){
		// Adds no extras, so initData falls through to requesting the default activity and hides
		// the SMS entry views.
		Intent intent = new Intent(context, ActivityDetailsUI.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_details);
		// initData either builds the views at once or leaves initView to a server callback. The
		// back button is wired in both cases, so the screen can still be left while loading.
		initData();
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.getInstance().playMenu();
				finish();
			}
		});
	}
	private void initView(){
		// The content area is made visible only here, that is, only after dataInfo is available.
		findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
		tbTitleText = dataInfo.getActivityname();
		// A null or empty activity name falls back to the weekly-activity title.
		if(tbTitleText == null || "".equals(tbTitleText)){
			tbTitleText = getString(R.string.weekly_activitydetail);
		}
		tbSetBarTitleText(tbTitleText);
		more = (ImageButton) findViewById(R.id.more);
		more.setOnClickListener(this);
		titleIv = (ImageView) findViewById(R.id.iv_blur);
		titleCircleIv = (CircleImageView) findViewById(R.id.imageView2);
		imageLoader.displayImage(dataInfo.getIconurl(), titleCircleIv);
		noWinner = (TextView) findViewById(R.id.noWinner);
		smsTv = (TextView) findViewById(R.id.tv_activitydetail_way);
		smsTv.setText(dataInfo.getParticipation());
		tvStartTime = (TextView) findViewById(R.id.tv_activitydetail_starttime);
		tvStartTime.setText(dataInfo.getBroadcasttime());
		llActivityInfo = (LinearLayout) findViewById(R.id.ll_activity_des);
		llActivityInfo.setOnClickListener(this);
		llUserReward = (LinearLayout) findViewById(R.id.ll_user_reward);
		llUserReward.setOnClickListener(this);
		// The rules tab starts selected: white marks the active tab and 0xffcacaca the inactive
		// one, the same pair onClick swaps.
		llActivityInfo.setBackgroundColor(Color.WHITE);
		llUserReward.setBackgroundColor(0xffcacaca);
		findViewById(R.id.tv_flag).setOnClickListener(this);
		findViewById(R.id.iv_flag).setOnClickListener(this);
		tvActivityDes = (TextView) findViewById(R.id.tv_activity_info_des);
		tvActivityDes.setText(dataInfo.getRules());
		listView = (ListView) findViewById(R.id.lv_activity_old_winner);

		// With at least one winner the list gets an adapter and a height computed from its rows.
		// Otherwise the adapter stays null and noWinner gets the default text.
		if(dataInfo.getWinnerInfo()!=null && dataInfo.getWinnerInfo().size()>0){
			da = new ActiityDetailsListAdapter(this,dataInfo.getWinnerInfo());
			listView.setAdapter(da);
			StringUtil.setListViewHeightBasedOnChildren(listView);
		}else{
			noWinner.setText(R.string.actiivty_des_default);
		}
		// The image is loaded with no target view; the bitmap is applied to titleIv by hand in the
		// completion callback.
		imageLoader.loadImage(dataInfo.getImageurl(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap bmp) {
				new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bmp != null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The load can complete after the screen has closed,
                                                    // so the bitmap is only set while isDestroyed is
                                                    // false.
                                                    if (!isDestroyed) {
                                                        titleIv.setImageBitmap(bmp);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }).start();
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	private void initData() {
		Intent dataIntent = getIntent();
		dataInfo = (HNTVActivity) dataIntent.getSerializableExtra("hntvactivity");
		if(null != dataInfo){
			initView();
		}else {
			// 按活动 id 或默认活动两种方式从接口获取数据
			if(dataIntent.hasExtra("hntvactivityid")){
				int activityId = dataIntent.getIntExtra("hntvactivityid", 0);
				GetActivityListRequest request = new GetActivityListRequest();
				request.setActivityid(activityId);
				APIManager.getActivityList(request, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading(R.string.loading);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						GetActivityListResponse response;
						try {
							response = JSON.parseObject(content, GetActivityListResponse.class);
							// A missing activities array becomes an empty list, so the size check
							// below never sees null. A parse failure shows a format toast and
							// returns early.
							if (response.getActivities() == null) {
								response.setActivities(new ArrayList<HNTVActivity>());
							}
						} catch (Exception e) {
							LogUtil.w(e);
							showToast(R.string.data_format_error);
							return;
						}
						if (response.isSuccess()) {
							// Only the first returned activity is used. An empty list gets a
							// not-found toast, and a non-success response shows the server's
							// notice text.
							if (response.getActivities().size() > 0) {
								dataInfo = response.getActivities().get(0);
								ActivityDetailsUI.this.initView();
							} else {
								showToast(R.string.cannot_find_this_activity);
							}
						} else {
							showToast(response.getNotice());
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.loading_server_failure);
					}
				});

			}else{
				// The default activity gets no SMS entry: both flag views are hidden before the
				// request starts.
				findViewById(R.id.iv_flag).setVisibility(View.INVISIBLE);
				findViewById(R.id.tv_flag).setVisibility(View.INVISIBLE);
				GetActivityRequest request = new GetActivityRequest();
				APIManager.getActivity(request, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading(R.string.loading);
					}
					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						GetActivityResponse response;
						try {
							// The parsing and selection rules match the id branch, using
							// GetActivityResponse instead.
							response = JSON.parseObject(content, GetActivityResponse.class);
							if (response.getActivities() == null) {
								response.setActivities(new ArrayList<HNTVActivity>());
							}
						} catch (Exception e) {
							LogUtil.w(e);
							showToast(R.string.data_format_error);
							return;
						}
						if (response.isSuccess()) {
							if (response.getActivities().size() > 0) {
								dataInfo = response.getActivities().get(0);
								ActivityDetailsUI.this.initView();
							} else {
								showToast(R.string.cannot_find_this_activity);
							}
						} else {
							showToast(response.getNotice());
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast(R.string.loading_server_failure);
					}
				});
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		// All these listeners are registered in initView, so dataInfo and the bound views are set
		// whenever this runs.
		switch (v.getId()) {
		case R.id.tv_flag:
		case R.id.iv_flag:
			SendMsgUtil.openSmsEdit(this, dataInfo.getLongcode(), null);
			break;
		case R.id.more:
			// Expands the participation text by turning off ellipsizing and allowing up to 100
			// lines. The more button is then hidden, and nothing shows it again.
			smsTv.setEllipsize(null);
			smsTv.setMaxLines(100);
			more.setVisibility(View.GONE);
			break;
		case R.id.ll_activity_des:
			llActivityInfo.setBackgroundColor(Color.WHITE);
			llUserReward.setBackgroundColor(0xffcacaca);
			// Both the winner list and noWinner are hidden, so neither stays visible from the
			// winners tab.
			listView.setVisibility(View.GONE);
			tvActivityDes.setVisibility(View.VISIBLE);
			noWinner.setVisibility(View.GONE);
			break;
		case R.id.ll_user_reward:
			llUserReward.setBackgroundColor(Color.WHITE);
			llActivityInfo.setBackgroundColor(0xffcacaca);
			tvActivityDes.setVisibility(View.GONE);
			// Shows the list when winners exist, otherwise the noWinner text that initView filled
			// in.
			if(dataInfo.getWinnerInfo()!=null && dataInfo.getWinnerInfo().size()>0){
				listView.setVisibility(View.VISIBLE);
			}else{
				noWinner.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != bmpBlur) {
			bmpBlur.recycle();
		}
	}
}
