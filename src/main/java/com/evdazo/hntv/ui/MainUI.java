/*
 * Hosts two child activities, one for messages and one for weekly rewards, as tabs in a TabHost,
 * and scales the tab bar, the send button and the badges to the screen width. The tab bar can
 * slide off the bottom edge and back. A Scroller computes the offset, and a Handler polls it to
 * rewrite the bottom margins of the tab bar and the send button. The static loadActivities fetches
 * the activity list, stores it through Constants, and posts caller callbacks.
 */
package com.evdazo.hntv.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.net.GetActivityListRequest;
import com.evdazo.hntv.model.net.GetActivityListResponse;
import com.evdazo.hntv.util.FillContentForPopuwindow;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.util.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainUI extends TabActivity {
	private static final int LAST_PAGE = 0;
	private static final int COMMON_PAGE = 1;
	private Button btnSendMessage;
	private List<HNTVActivity> activityList;
	// 最新短信数量
	private TextView tvNewMessageCount;
	private TextView tvNewRewardCount;
	private View btnMessages;
	private View btnRewards;
	private ViewPager viewPager;
	private View layoutTab;
	private List<View> tabViews = new ArrayList<View>();

	public static final String TAB_MESSAGE_INTERACTVIE = "TAB_MESSAGE_INTERACTVIE";
	public static final String TAB_WEEKLY_REWARD = "TAB_WEEKLY_REWARD";
	private LinearLayout.LayoutParams lpTabLayout;
	private RelativeLayout.LayoutParams lpSendMessageBtn;
	/**
	 * Read once in initViews before any animation runs. The send button's margin is always this
	 * base plus the tab bar's current offset.
	 */
	private int btnSendMessageOrginalMarginBottom;
	private Scroller scroller;
	/**
	 * Flipped when an animation starts, not when it ends. It guards against repeated show or hide
	 * calls and picks the final margins when the Scroller finishes.
	 */
	private boolean isTabHiden = false;
	private final int MSG_SCROLLER_TIMER = 0;
	/**
	 * Set from outside through the setters and may stay null, so onBackPressed checks each one
	 * before use.
	 */
	private MessageInterActiveUI messagesActivity;
	private WeeklyRewardUI rewardsActivity;

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	};

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		selectTab(TAB_MESSAGE_INTERACTVIE);
	}
	
	private void initViews() {
		// The 1.0F forces float division, so a screen 1.5 times the base width gives 1.5 rather
		// than a truncated 1.
		final float scale = Constants.screenWidth * 1.0F / Constants.BASE_SCREEN_WIDTH;
		btnMessages = findViewById(R.id.btn_messages);
		btnRewards = findViewById(R.id.btn_rewards);
		
		btnSendMessage = (Button) findViewById(R.id.btn_send_message);
		btnSendMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnSendMessage.setSelected(true);
				new FillContentForPopuwindow(MainUI.this).setPopuWindow();
				SoundManager.getInstance().playMessageOpen();
			}
		});
		
		layoutTab = findViewById(R.id.layout_tabs);
		View layoutMessages = findViewById(R.id.layout_messages);
		View layoutRewards = findViewById(R.id.layout_rewards);
		
		Util.resizeView(btnMessages, scale);
		Util.resizeView(btnRewards, scale);
		Util.resizeView(btnSendMessage, scale);
		Util.resizeView(layoutTab, scale);
		Util.resizeView(layoutMessages, scale);
		Util.resizeView(layoutRewards, scale);
		addTab(TAB_MESSAGE_INTERACTVIE, MessageInterActiveUI.class, layoutMessages);
		addTab(TAB_WEEKLY_REWARD, WeeklyRewardUI.class, layoutRewards);
		
		tvNewMessageCount = (TextView) findViewById(R.id.tv_new_message_count);
		tvNewRewardCount = (TextView) findViewById(R.id.tv_new_reward_count);
		Util.resizeView(tvNewMessageCount, scale);
		Util.resizeView(tvNewRewardCount, scale);
		// getTextSize returns pixels, so the size is set back in pixel units. For example, 20px at
		// scale 1.5 becomes 30px.
		tvNewMessageCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNewMessageCount.getTextSize() * scale);
		tvNewRewardCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNewRewardCount.getTextSize() * scale);
		// The badges stay hidden until setNewSmsCount receives a positive count.
		tvNewMessageCount.setVisibility(View.INVISIBLE);
		tvNewRewardCount.setVisibility(View.INVISIBLE);
		
		// These casts assume the button sits in a RelativeLayout and the tab bar in a
		// LinearLayout. The handler later mutates these same objects.
		lpSendMessageBtn = (RelativeLayout.LayoutParams) btnSendMessage.getLayoutParams();
		lpTabLayout = (LinearLayout.LayoutParams) layoutTab.getLayoutParams();
		btnSendMessageOrginalMarginBottom = lpSendMessageBtn.bottomMargin;
		
		scroller = new Scroller(this, new AccelerateDecelerateInterpolator());
	}

	/**
	 * The indicator is left empty because the visible tab is the custom tabLayout. Its click
	 * switches tabs and plays the menu sound only when the tab is not already current.
	 */
	private void addTab(final String id, Class<?> c, View tabLayout) {
		final TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(id).setIndicator("").setContent(new Intent(this, c)));
		tabLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!id.equals(getTabHost().getCurrentTabTag())) {
					SoundManager.getInstance().playMenu();
					selectTab(id);
				}
			}
		});
	}

	/**
	 * An id matching neither constant leaves the button states unchanged but is still passed to
	 * setCurrentTabByTag.
	 */
	public void selectTab(String id) {
		LogUtil.d("select tab " + id);
		if (TAB_MESSAGE_INTERACTVIE.equals(id)) {
			btnMessages.setSelected(true);
			btnRewards.setSelected(false);
		}else if (TAB_WEEKLY_REWARD.equals(id)) {
			btnMessages.setSelected(false);
			btnRewards.setSelected(true);
		}
		getTabHost().setCurrentTabByTag(id);
	}

	/**
	 * 加载活动
	 * 
	 * @param baseActivity
	 * @param isBackgroundLoad
	 * @param onLoadSuccess
	 * @param onLoadFinish
	 */
	public static void loadActivities(final BaseActivity baseActivity, final boolean isBackgroundLoad, final Runnable onLoadSuccess,
			final Runnable onLoadFinish) {
		GetActivityListRequest request = new GetActivityListRequest();
		request.setActivityid(0);

		APIManager.getActivityList(request, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (!isBackgroundLoad)
					baseActivity.showLoading(R.string.loading);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// new Handler() binds to the calling thread's looper, so onLoadFinish runs on a
				// later pass of that loop rather than inside this callback.
				if (!isBackgroundLoad)
					baseActivity.hideLoading();
				if (onLoadFinish != null)
					new Handler().post(onLoadFinish);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				GetActivityListResponse response = null;
				try {
					// If parsing yields null, getActivities throws and the catch handles it like
					// malformed JSON. A missing list becomes empty, so saveActivities never
					// receives null.
					response = JSON.parseObject(content, GetActivityListResponse.class);
					if (response.getActivities() == null)
						response.setActivities(new ArrayList<HNTVActivity>());
				} catch (Exception e) {
					LogUtil.w(e);
					if (!isBackgroundLoad)
						baseActivity.showToast(R.string.data_format_error);
					return;
				}

				// On success the list is saved before onLoadSuccess is posted. When the server
				// reports failure, its notice is shown only for foreground loads.
				if (response.isSuccess()) {
					Constants.saveActivities(response.getActivities());
					if (onLoadSuccess != null) {
						new Handler().post(onLoadSuccess);
					}
				} else {
					if (!isBackgroundLoad)
						baseActivity.showToast(response.getNotice());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!isBackgroundLoad)
					baseActivity.showToast(R.string.loading_server_failure);
			}
		});
	}

	/**
	 * Same as the full overload, but with no finish callback.
	 */
	public static void loadActivities(final BaseActivity baseActivity, final boolean isBackgroundLoad, final Runnable onLoadSuccess) {
		loadActivities(baseActivity, isBackgroundLoad, onLoadSuccess, null);
	}

	public void setNewSmsCount(int count) {
		LogUtil.d("setNewSmsCount:" + count);
		// Zero or negative hides the badge, 1 to 99 shows the number, and 100 or more shows "99+".
		// For example, 150 displays "99+".
		if (count <= 0)
			tvNewMessageCount.setVisibility(View.INVISIBLE);
		else {
			if (count < 100)
				tvNewMessageCount.setText(String.valueOf(count));
			else
				tvNewMessageCount.setText("99+");
			tvNewMessageCount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Animates the margin from its current value back to 0 over 400 ms. For example, -120 gives dy
	 * 120. Removing pending ticks and forcing the Scroller to finish lets a reversal start from
	 * wherever a running animation left the margin.
	 */
	public void showTabWithAnimation() {
		if (isTabHiden) {
			isTabHiden = false;
			handler.removeMessages(MSG_SCROLLER_TIMER);
			scroller.forceFinished(true);
			scroller.startScroll(0, lpTabLayout.bottomMargin, 0, 0 - lpTabLayout.bottomMargin, 400);
			handler.sendEmptyMessageDelayed(MSG_SCROLLER_TIMER, 5);
		}
	}

	

	public void hideTabWithAnimation() {
		if (!isTabHiden) {
			isTabHiden = true;
			handler.removeMessages(MSG_SCROLLER_TIMER);
			scroller.forceFinished(true);
			// The target is minus the bar height. With height 120 and margin 0, dy is -120, so the
			// bar ends fully below the edge.
			scroller.startScroll(0, lpTabLayout.bottomMargin, 0, -layoutTab.getHeight() - lpTabLayout.bottomMargin, 400);
			handler.sendEmptyMessageDelayed(MSG_SCROLLER_TIMER, 5);
		}
	}

	@Override
	public void onBackPressed() {
		// While the tab bar is hidden, back is consumed: the tab bar and both child navigations
		// are revealed instead of leaving the activity.
		if (!isTabHiden) {
			super.onBackPressed();
		} else {
			showTabWithAnimation();
			if (messagesActivity != null)
				messagesActivity.showNavigationWithAnimation();
			if (rewardsActivity != null)
				rewardsActivity.showNavigationWithAnimation();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCROLLER_TIMER: {
				int y1, y2;
				// While running, the next tick is queued every 10 ms before the current offset is
				// read. The send button gets the same offset so it moves with the tab bar.
				if (!scroller.isFinished()) {
					sendEmptyMessageDelayed(MSG_SCROLLER_TIMER, 10);
					scroller.computeScrollOffset();
					y1 = scroller.getCurrY();
					y2 = btnSendMessageOrginalMarginBottom + y1;
				} else {
					// Once finished, the margins snap to exact end values from the current height,
					// and ticking stops. For example, height 120 and base 30 give a tab margin of
					// -120 and a button margin of -90.
					if (isTabHiden) {
						y1 = -layoutTab.getHeight();
						y2 = btnSendMessageOrginalMarginBottom - layoutTab.getHeight();
					} else {
						y1 = 0;
						y2 = btnSendMessageOrginalMarginBottom;
					}
					removeMessages(MSG_SCROLLER_TIMER);
				}

				lpTabLayout.setMargins(0, 0, 0, y1);
				lpSendMessageBtn.setMargins(0, 0, 0, y2);
				// The margins were changed in place, so the params are reassigned to make each
				// view lay out again.
				layoutTab.setLayoutParams(lpTabLayout);
				btnSendMessage.setLayoutParams(lpSendMessageBtn);
			}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	public boolean isTabHiden() {
		return isTabHiden;
	}

	public MessageInterActiveUI getMessagesActivity() {
		return messagesActivity;
	}

	public void setMessagesActivity(MessageInterActiveUI messagesActivity) {
		this.messagesActivity = messagesActivity;
	}

	public WeeklyRewardUI getRewardsActivity() {
		return rewardsActivity;
	}

	public void setRewardsActivity(WeeklyRewardUI rewardsActivity) {
		this.rewardsActivity = rewardsActivity;
	}
	
}
