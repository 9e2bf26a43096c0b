/*
 * Shows the paged list of viewer messages inside MainUI's tab host, filtered by activity and
 * ordered by time or by popularity, along with a settings menu and an app update check. onCreate
 * either restores the last saved first page of the all-messages-by-time view from a file or
 * fetches it. After that, loadMessages drives every fetch, using sinceId as the paging cursor and
 * keeping one request in flight at a time. Each successful load of the default view stores the
 * highest message id in preferences and calls loadNewSmsCount; a positive count updates MainUI's
 * tab badge and reloads the first page. The title popup changes activityId and orderBy and
 * restarts the list from the top.
 */
package com.evdazo.hntv.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.App;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.adapter.MessageInterActiveAdapter;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.Message;
import com.evdazo.hntv.model.net.GetCheckVersionRequest;
import com.evdazo.hntv.model.net.GetCheckVersionResponse;
import com.evdazo.hntv.model.net.GetNewSmsCountRequest;
import com.evdazo.hntv.model.net.GetNewSmsCountResponse;
import com.evdazo.hntv.model.net.GetSmsListRequest;
import com.evdazo.hntv.model.net.GetSmsListResponse;
import com.evdazo.hntv.util.DensityUtil;
import com.evdazo.hntv.util.FileUtil;
import com.evdazo.hntv.util.InstallAppTask;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.widget.PullRefreshListView;
import com.evdazo.hntv.widget.PullRefreshListView.PullRefreshListener;
import com.evdazo.hntv.widget.ScrollUpOrDownListView.IScrollUpOrDownlListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The pull-refresh list calls onRefresh when pulled down and onLoadMore when it reaches the
 * bottom; this class also handles the settings button through onClick.
 */
public class MessageInterActiveUI extends BaseActivity implements PullRefreshListener, OnClickListener {

	/**
	 * Page size for time order; hot order asks for 100 messages in one page instead.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * 按时间排列
	 */
	private static final int ORDER_BY_TIME = 1;
	/**
	 * 按热度排列
	 */
	private static final int ORDER_BY_HOT = 2;
	private PullRefreshListView lv;
	private MessageInterActiveAdapter adapter;
	/**
	 * Msgid of the last message in the adapter, sent as the cursor for the next page; 0 means the
	 * first page.
	 */
	private int sinceId;
	private MainUI mainUI;
	private boolean hasLoadData = false;
	/**
	 * The list request now in flight; a new request cancels it in onPreExecute, and onFinish
	 * clears it.
	 */
	private AsyncHttpResponseHandler responseHandlerMessages;
	private boolean isLoadingMesages = false;
	/**
	 * The new-count request now in flight, handled the same way as responseHandlerMessages.
	 */
	private AsyncHttpResponseHandler responseHandlerMsgCount;

	/**
	 * 0 means messages from all activities; any other value filters to that activity id.
	 */
	private int activityId = 0;
	private int orderBy = ORDER_BY_TIME;
	private View messageTypeSelectionView;
	private PopupWindow pwMessageTypeSelection;
	/**
	 * The popup button drawn as selected, so the next choice can unselect it.
	 */
	private View messageTypeSelectedBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_message_interactive);
		super.onCreate(savedInstanceState);
		// The activity runs embedded in MainUI; if it is started any other way, getParent() is not
		// a MainUI and the cast fails.
		mainUI = (MainUI) getParent();
		mainUI.setMessagesActivity(this);

		initView();
		MainUI.loadActivities(this, true, null);
		
		// A null result means there is no saved file or it could not be parsed, so the first page
		// is fetched instead.
		DataToSave d = readSavedData();
		if (d == null) {
			refreshData();
		} else {
			hasLoadData = true;
			// Only the all-messages-by-time view is ever saved, so the restored filter and order
			// are forced back to that view.
			activityId = d.getActivityId();
			activityId = 0;
			orderBy = d.getOrderBy();
			orderBy = ORDER_BY_TIME;
			// No fetch runs on this path; onResume's loadNewSmsCount reloads the page only if
			// newer messages exist.
			lv.setCanLoadMore(d.isHasMore());
			if (d.getMessages() != null) {
				adapter.getMessages().addAll(d.getMessages());
				adapter.notifyDataSetChanged();
			}
			// Resumes paging after the last saved message, so load-more continues from the cached
			// page.
			sinceId = d.getSinceId();

		}
	}

	private void initView() {
		tbShowButtonLeft(false);// 隐藏左边的按钮
		tbSetBarTitleText(getString(R.string.message_interactive));// 设置标题

		addTitleArrow();// 标题添加向下的箭头

		lv = (PullRefreshListView) findViewById(R.id.lv);
		// Load-more stays off until a response reports that more messages exist.
		lv.setCanLoadMore(false);
		lv.setCanRefresh(true);
		lv.setPullRefreshListener(this);
		adapter = new MessageInterActiveAdapter(this);
		lv.setAdapter(adapter);
		setLayoutNavigation(findViewById(R.id.layout_navigation));
		initListener();
	}

	/**
	 * 添加标题栏下面的箭头
	 */
	private void addTitleArrow() {
		Drawable arrowDw = getResources().getDrawable(R.drawable.arrow_down_layer);
		// setCompoundDrawables draws nothing without bounds, so the arrow is sized to 19 by 14 dp
		// first.
		arrowDw.setBounds(0, 0, DensityUtil.dip2px(this, 19), DensityUtil.dip2px(this, 14));
		TextView tvTitle = tbGetTitleView();
		tvTitle.setCompoundDrawables(null, null, arrowDw, null);
	}

	/**
	 * 添加单击事件
	 */
	private void initListener() {

		tbGetTitleView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playMenu();
				// The popup lists activities from Constants.activities; if they aren't loaded yet,
				// they are fetched first and the popup opens in the callback.
				if (Constants.activities != null) {
					showMessageTypePopupWindow();
				} else {
					MainUI.loadActivities(MessageInterActiveUI.this, false, new Runnable() {

						@Override
						public void run() {
							// The callback can arrive after the activity is destroyed, and a popup
							// then has no window to attach to.
							if (!isDestroyed)
								showMessageTypePopupWindow();
						}
					});
				}
			}
		});
		findViewById(R.id.btn_setting).setOnClickListener(this);
		lv.setScrollUpOrDownListener(new IScrollUpOrDownlListener() {

			@Override
			public void onScrollUp() {
				// Scrolling up hides the tab bar and navigation to free space; scrolling down
				// brings them back.
				mainUI.hideTabWithAnimation();
				hideNavigationWithAnimation();
			}

			@Override
			public void onScrollDown() {
				mainUI.showTabWithAnimation();
				showNavigationWithAnimation();
			}
		});
	}

	/**
	 * 加载信息
	 */
	private void loadMessages(final int sinceId) {

		isLoadingMesages = true;
		GetSmsListRequest request = new GetSmsListRequest();
		request.setActivityid(activityId);
		request.setOrderby(orderBy);
		// For example, orderBy 2 asks for 100 messages and orderBy 1 asks for 20.
		request.setPagesize(orderBy == ORDER_BY_HOT ? 100 : PAGE_SIZE);
		request.setSinceid(sinceId);
		APIManager.getSmsList(request, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The full-screen loading indicator only covers first-page loads; paging relies on
				// the list's own footer.
				if (sinceId == 0) {
					showLoading(R.string.loading);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				isLoadingMesages = false;
				if (sinceId == 0) {
					hideLoading();
				}
				// Both the footer and header states are reset whichever gesture started the
				// request, so neither spinner is left running.
				lv.onLoadMoreComplete();
				lv.onRefreshComplete(null);
				responseHandlerMessages = null;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				GetSmsListResponse response = null;
				try {
					response = JSON.parseObject(content, GetSmsListResponse.class);
					// A missing messages array becomes empty so the loops below never meet null; a
					// parse failure shows a toast and leaves the list unchanged.
					if (response.getMessges() == null)
						response.setMessges(new ArrayList<Message>());
				} catch (Exception e) {
					LogUtil.w(e);
					showToast(R.string.data_format_error);
					return;
				}

				if (response.isSuccess()) {
					// 记录最大留言ID
					int maxMsgId = 0;
					// For example, ids 41, 57 and 50 give maxMsgId 57, which is stored only if it
					// is above the saved maximum (default 0).
					for (Message msg : response.getMessges()) {
						if (msg.getMsgid() > maxMsgId) {
							maxMsgId = msg.getMsgid();
						}
					}
					if (maxMsgId > App.getPreferenceManager().getMaxMsgId(0)) {
						App.getPreferenceManager().setMaxMsgId(maxMsgId);
					}

					// A first-page response replaces the list; a later page appends to it.
					if (sinceId == 0) {
						adapter.getMessages().clear();
						// 没有记录
						if (response.getMessges().size() == 0) {
							showToast(R.string.have_no_messages);
							lv.setVisibility(View.GONE);
							// Returns before load-more and the refresh time are updated, leaving
							// the list hidden until a later load finds messages.
							return;
						}
					}
					lv.setVisibility(View.VISIBLE);
					adapter.getMessages().addAll(response.getMessges());
					adapter.notifyDataSetChanged();
					if (adapter.getMessages().size() > 0) {
						// The cursor becomes the msgid of the last listed message, e.g. 57 after
						// the rows 60, 58, 57.
						MessageInterActiveUI.this.sinceId = adapter.getMessages().get(adapter.getMessages().size() - 1)
								.getMsgid();
					} else {
						MessageInterActiveUI.this.sinceId = 0;
					}
					// The server's hasmore flag alone decides whether scrolling to the bottom asks
					// for another page.
					lv.setCanLoadMore(response.isHasmore());
					lv.onRefreshComplete(new Date());
					hasLoadData = true;

					// 如果是刷新第一页，保存数据，其他时候不保存数据
					if (sinceId == 0 && orderBy == ORDER_BY_TIME && activityId == 0) {
						DataToSave d = new DataToSave();
						d.setActivityId(activityId);
						d.setHasMore(response.isHasmore());
						d.setMessages(response.getMessges());
						d.setOrderBy(orderBy);
						// An empty first page keeps the saved sinceId at 0.
						if (response.getMessges().size() > 0) {
							d.setSinceId(response.getMessges().get(response.getMessges().size() - 1).getMsgid());
						}
						saveData(d);
					}

					// Only the list of all messages by time holds the newest one, so only it counts
					// again: a count that a filtered list can't lower would reload it without end.
					if (orderBy == ORDER_BY_TIME && activityId == 0) {
						loadNewSmsCount();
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

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 取消上一个请求
				if (responseHandlerMessages != null) {
					// Cancelling the previous request keeps an older, slower response from
					// overwriting the list after a new filter has been picked.
					responseHandlerMessages.cancle();
				}
				responseHandlerMessages = this;
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts from the first page, which clears and replaces the list.
		loadMessages(0);
	}

	@Override
	public void onLoadMore() {
		// Appends the page that follows the last listed message.
		loadMessages(sinceId);
	}

	private void refreshData() {
		loadMessages(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this tab checks for messages newer than the stored maximum id.
		loadNewSmsCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending callbacks would otherwise touch the list and dialogs of a destroyed activity.
		if (responseHandlerMessages != null) {
			responseHandlerMessages.cancle();
			responseHandlerMessages = null;
		}
		if (responseHandlerMsgCount != null) {
			responseHandlerMsgCount.cancle();
			responseHandlerMsgCount = null;
		}
	}

	private View getMessageTypeSelectionView() {

		// The popup view is built once and reused, so its buttons and their selection persist
		// between openings.
		if (messageTypeSelectionView == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_message_interactive_type_select, null);
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Touches that reach the root view lie outside every button, so a press there
					// closes the popup and is consumed.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						pwMessageTypeSelection.dismiss();
					}
					// 不继续传递事件
					return true;
				}
			});
			
			View btnTime = view.findViewById(R.id.btn_time);
			View btnHot = view.findViewById(R.id.btn_hot);
			
			// The time or hot button starts out selected only when no activity filter is active.
			if (activityId == 0) {
				switch (orderBy) {
					case ORDER_BY_TIME:
						messageTypeSelectedBtn = btnTime;
						btnTime.setSelected(true);
						break;
					case ORDER_BY_HOT:
						messageTypeSelectedBtn = btnHot;
						btnHot.setSelected(true);
						break;
				}
			}
			
			btnTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pwMessageTypeSelection.dismiss();
					onMessageTypeSelected(0, ORDER_BY_TIME);
					// The highlight moves from the previous choice to the tapped button; the time,
					// hot and activity handlers share this pattern.
					if (messageTypeSelectedBtn != null) {
						messageTypeSelectedBtn.setSelected(false);
					}
					messageTypeSelectedBtn = v;
					messageTypeSelectedBtn.setSelected(true);	
					SoundManager.getInstance().playItem();
				}
			});
			btnHot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pwMessageTypeSelection.dismiss();
					onMessageTypeSelected(0, ORDER_BY_HOT);
					if (messageTypeSelectedBtn != null) {
						messageTypeSelectedBtn.setSelected(false);
					}
					messageTypeSelectedBtn = v;
					messageTypeSelectedBtn.setSelected(true);
					SoundManager.getInstance().playItem();
				}
			});
			// If activities weren't loaded when the view was first built, no activity buttons
			// appear in this cached view.
			if (Constants.activities != null) {
				LinearLayout layoutPrograms = (LinearLayout) view.findViewById(R.id.layout_programs);
				List<HNTVActivity> activites = Constants.activities;
				int activitySize = activites.size();
				for (int i = 0; i < activitySize; i++) {
					final HNTVActivity activity = activites.get(i);
					Button btn = (Button) LayoutInflater.from(this).inflate(
							R.layout.activity_message_interactive_type_select_item, layoutPrograms, false);
					// The current filter's button starts out selected when the popup is first
					// built.
					if (this.activityId == activity.getActivityid()) {
						btn.setSelected(true);
					}
					btn.setText(activity.getActivityname());
					layoutPrograms.addView(btn);
					btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							pwMessageTypeSelection.dismiss();
							// Choosing an activity always switches back to time order.
							onMessageTypeSelected(activity.getActivityid(), ORDER_BY_TIME);
							if (messageTypeSelectedBtn != null) {
								messageTypeSelectedBtn.setSelected(false);
							}
							messageTypeSelectedBtn = v;
							messageTypeSelectedBtn.setSelected(true);
							SoundManager.getInstance().playItem();
						}
					});
				}
			}

			messageTypeSelectionView = view;
		}
		return messageTypeSelectionView;
	}

	/**
	 * 显示消息类别选择弹出窗口
	 */
	private void showMessageTypePopupWindow() {

		View view = getMessageTypeSelectionView();
		// Height is half of Constants.screenHeight, e.g. 960 px on a 1920 px screen.
		pwMessageTypeSelection = new PopupWindow(view, LayoutParams.MATCH_PARENT, (int) (Constants.screenHeight * 0.5f),
				true);
		// A background drawable lets a touch outside the focusable window dismiss it.
		pwMessageTypeSelection.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwMessageTypeSelection.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// A new PopupWindow is created on each opening, so the field only refers to the
				// one currently shown.
				pwMessageTypeSelection = null;
			}
		});
		pwMessageTypeSelection.showAsDropDown(findViewById(R.id.navigation_curtain));
	}

	private void onMessageTypeSelected(int activityId, int orderBy) {

		this.activityId = activityId;
		this.orderBy = orderBy;

		// Ends any load-more in progress, disables paging, scrolls to the top and empties the
		// list, then fetches the first page for the new filter.
		lv.onLoadMoreComplete();
		lv.setCanLoadMore(false);
		lv.setSelection(0);
		adapter.getMessages().clear();
		adapter.notifyDataSetChanged();
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_setting:
				SoundManager.getInstance().playMenu();
				showSettingMenu();
				break;
		}
	}

	/**
	 * 显示设置详细信息
	 */
	private void showSettingMenu() {

		View view = LayoutInflater.from(this).inflate(R.layout.activity_setting_menu, null);
		// Focusable, so the Back key and outside touches dismiss the menu.
		final PopupWindow pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A press anywhere outside the menu buttons dismisses the menu and consumes the touch.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pw.dismiss();
				}
				return true;
			}
		});

		view.findViewById(R.id.btn_remmend_friend).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				remmendFriend();
				SoundManager.getInstance().playItem();
			}
		});

		view.findViewById(R.id.btn_feed_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				Intent intent = new Intent(MessageInterActiveUI.this, FeedBackUI.class);
				startActivity(intent);
				SoundManager.getInstance().playItem();
			}
		});
		view.findViewById(R.id.btn_check_version).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				checkAppVersion();
				SoundManager.getInstance().playItem();
			}
		});
		
		view.findViewById(R.id.btn_about_me).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
				go2Activity(AboutUsActivity.class);
				SoundManager.getInstance().playItem();
			}
		});

		pw.showAsDropDown(findViewById(R.id.layout_navigation));
	}

	private void saveData(DataToSave data) {

		// Overwrites the single cache file with the first page of the default view.
		FileUtil.writeFile(this, "messages_data", JSON.toJSONString(data));
	}

	/**
	 * 读取保存的数据
	 * 
	 * @return
	 */
	private DataToSave readSavedData() {
		DataToSave d = null;
		String s = FileUtil.readFile(this, "messages_data");
		// A missing or empty file, or JSON that cannot be parsed, yields null.
		if (!TextUtils.isEmpty(s)) {
			try {
				d = JSON.parseObject(s, DataToSave.class);
			} catch (Exception e) {
				LogUtil.w(e);
			}
		}
		return d;
	}

	/**
	 * 新留言的，长久保存的数据，需独立存储
	 */
	public static class DataToSave {

		// 接口参数
		private int activityId;
		private int orderBy;
		private int sinceId;

		// 其他数据
		private boolean hasMore;
		/**
		 * Stored as a plain JSON list; restored messages are shown until the next first-page load
		 * replaces them.
		 */
		private List<Message> messages;

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public int getOrderBy() {
			return orderBy;
		}

		public void setOrderBy(int orderBy) {
			this.orderBy = orderBy;
		}

		public boolean isHasMore() {
			return hasMore;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public List<Message> getMessages() {
			return messages;
		}

		public void setMessages(List<Message> messages) {
			this.messages = messages;
		}

		public int getSinceId() {
			return sinceId;
		}

		public void setSinceId(int sinceId) {
			this.sinceId = sinceId;
		}
	}

	private void loadNewSmsCount() {

		GetNewSmsCountRequest request = new GetNewSmsCountRequest();
		// Counts across all activities, measured from the highest message id already seen.
		request.setActivityid(0);
		// The count covers messages with ids above this stored maximum, which loadMessages raises
		// after each successful load.
		request.setSinceid(App.getPreferenceManager().getMaxMsgId(0));
		APIManager.getNewSmsCount(request, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// A failed count request is ignored; the next onResume or default-view load asks
				// again.
				responseHandlerMsgCount = null;
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					GetNewSmsCountResponse response = JSON.parseObject(content, GetNewSmsCountResponse.class);
					if (response.isSuccess()) {
						// Parse errors and unsuccessful responses leave the tab badge unchanged.
						setNewSmsCountToTab(response.getCount());
					}
				} catch (Exception e) {
					LogUtil.w(e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 取消上一个请求
				if (responseHandlerMsgCount != null) {
					responseHandlerMsgCount.cancle();
				}
				responseHandlerMsgCount = this;
			}
		});
	}

	/**
	 * 设置在底部tab上
	 * 
	 * @param count
	 */
	private void setNewSmsCountToTab(int count) {
		mainUI.setNewSmsCount(count);
		// A count of 0 only updates the badge; a positive count reloads the first page and
		// announces the count.
		if (count > 0) {
			loadMessages(0);
			showMsg(count + "条新留言！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			// While the bars are hidden, Back goes to MainUI, which brings them back.
			if (mainUI.isTabHiden())
				onBackPressed();
			else
				exit();
			return true;
		}
		// Every key other than Back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}

	public void checkAppVersion() {
		try {
			GetCheckVersionRequest request = new GetCheckVersionRequest();
			request.setPlatform("android");
			// A missing package name raises an exception, which the outer catch logs, so no
			// request is sent.
			request.setVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			APIManager.checkVersion(request, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showLoading(R.string.please_wait);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					hideLoading();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					GetCheckVersionResponse response = null;

					try {
						response = JSON.parseObject(content, GetCheckVersionResponse.class);
					} catch (Exception e) {
						LogUtil.w(e);
						showToast(R.string.data_format_error);
						return;
					}

					if (response.isSuccess()) {
						LogUtil.d("checkAppVersion is " + response.toString());

						// isEnable marks that a newer version exists; the dialog then offers to
						// download from verurl.
						if (response.isEnable()) {// 有更新
							findNewVersion(response);
						} else {
							showMsg(R.string.check_client_version_current_is_newest_tips);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findNewVersion(final GetCheckVersionResponse versionBean) {
		// The response can arrive after the activity is destroyed, when a dialog would have no
		// window to show in.
		if (!isDestroyed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.check_client_version_has_new);
			builder.setMessage(versionBean.getRemark());
			builder.setPositiveButton(R.string.check_client_version_update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new InstallAppTask(MessageInterActiveUI.this, getString(R.string.update), versionBean.getVerurl())
							.execute();
				}
			});
			// The empty listener only lets the button close the dialog.
			builder.setNegativeButton(R.string.check_client_version_update_later,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		}
	}
	
	private void go2Activity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}
	
	private void remmendFriend() {

		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", getString(R.string.setting_remmend_friend_msg, "http://tv-download.example/d"));
		// This MIME type opens the SMS composer with sms_body filled in as the message text.
		it.setType("vnd.android-dir/mms-sms");
		startActivity(it);
	}
	
	/**
	 * 再按一次退出程序
	 */
	long exitTime = 0;

	private void exit() {
		// The first press shows the toast; a second press within 2000 ms finishes the activity.
		// For example, presses 1500 ms apart exit, while presses 2500 ms apart show the toast
		// again. Because exitTime starts at 0, the very first press always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(MessageInterActiveUI.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}
}
