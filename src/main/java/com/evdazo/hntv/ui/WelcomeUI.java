/*
 * Shows a splash layout with a loading-message image scaled to the screen width, then opens MainUI
 * two seconds later and finishes. The Back key is consumed, so the splash cannot be closed early.
 * The timed switch and all UI work from background code go through one main-thread Handler, and
 * onDestroy clears its pending callbacks. The cover code fetches a cover list, preloads each
 * picture, and can start a background thread that cycles the covers on welcomeDefault with a
 * fade-out, image swap and fade-in.
 */
package com.evdazo.hntv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.PreferencesManager;
import com.evdazo.hntv.R;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.net.GetCoverListRequest;
import com.evdazo.hntv.model.net.GetCoverListResponse;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.Util;

import java.util.ArrayList;
import java.util.List;

public class WelcomeUI extends BaseActivity {
	private ImageView ivMsg;
	private ImageView welcomeDefault;
	private boolean isStop = false;
	private boolean isPause = false;
	private int index = 0;
	private List<GetCoverListResponse.Cover> covers;
	private Thread autoPlayerThread;
	private boolean isFirst = true;

	private GestureDetector detector;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The main screen opens only from a splash that is still there.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only BACK is consumed here by returning true; every other key goes to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// The switch is posted on the field handler, not on a view, so onDestroy can drop it with
		// removeCallbacksAndMessages.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(WelcomeUI.this, MainUI.class));
				finish();
			}
		}, 2000);

		// The 1.0f forces float division; for example, a screenWidth of 960 against a base of 1280
		// gives a scale of 0.75 instead of 0.
		float scale = Constants.screenWidth * 1.0f / Constants.BASE_SCREEN_WIDTH;
		ivMsg = (ImageView) findViewById(R.id.iv_loading_msg);

		Util.resizeView(ivMsg, scale);
	}

	private void loadCovers() {
		GetCoverListRequest request = new GetCoverListRequest();
		request.setType(1);
		APIManager.getCoverList(request, new AsyncHttpResponseHandler() {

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
			public void onSuccess(String content) {
				super.onSuccess(content);
				GetCoverListResponse response;
				try {
					response = JSON.parseObject(content,
							GetCoverListResponse.class);
					// A missing covers array becomes an empty list. A parse error shows a toast
					// and returns before isSuccess is read.
					if (response.getCovers() == null) {
						response.setCovers(new ArrayList<GetCoverListResponse.Cover>());
					}
				} catch (Exception e) {
					LogUtil.w(e);
					showToast(R.string.data_format_error);
					return;
				}
				if (response.isSuccess()) {

					LogUtil.d("covers is " + response.getCovers());
					covers = response.getCovers();
					if (covers == null || covers.size() <= 0) {
						return;
					} else {
						for (int i = 0; i < covers.size(); i++) {
							String imgurl = covers.get(i).getPicurl();
							// Each picture is loaded with no target view, so it is fetched ahead
							// of being shown.
							imageLoader.loadImage(imgurl, null);
						}
						// Autoplay starts only when isFirst is false; otherwise the code only
						// records in preferences that the first entry has happened.
						if (!isFirst) {
							setAutoPlayThread();
						} else {
							PreferencesManager.getInstance(WelcomeUI.this)
									.setFirstIN(false);
						}
					}

				} else {
					showToast(response.getNotice());
				}

			}

			private void setAutoPlayThread() {
				autoPlayerThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// With one cover, the loop is skipped and that picture is displayed
							// once.
							if (covers.size() > 1) {
								int count = 0;
								// Each step sleeps 5 ms, and a switch fires when count reaches
								// 999, so covers change about every 5 seconds. count then resets,
								// so the loop only ends when isStop is set.
								while (count < 1000 && !isStop) {
									// While paused the counter does not advance
									if (isPause) {
										Thread.sleep(3);
										continue;
									}

									if (count == 999) {
										count = 0;
										handler.post(new Runnable() {

											@Override
											public void run() {
												// Posting to the handler moves the view animation
												// onto the main thread.
												welcomeDefault
														.startAnimation(getOutAnimation(covers
																.get(index)
																.getPicurl()));
											}
										});
										// index wraps around the list; with 3 covers it goes 0, 1,
										// 2, 0.
										index++;
										if (index == covers.size()) {
											index = 0;
										}

									} else {
										Thread.sleep(5);
									}
									handler.sendEmptyMessage(count);
									count++;
								}
							} else {
								imageLoader.displayImage(covers.get(0)
										.getPicurl(), welcomeDefault);
							}
						} catch (InterruptedException e) {
						}
					}
				});
				autoPlayerThread.start();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.loading_server_failure);

			}

		});

	}

	/**
	 * Fades from full to half opacity over 300 ms, then swaps in the new picture when the fade
	 * ends and fades back in. setFillAfter keeps the half alpha until the swap.
	 */
	private Animation getOutAnimation(final String picurl) {
		Animation an = new AlphaAnimation(1.0f, 0.5f);
		an.setDuration(300);
		an.setFillAfter(true);
		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageLoader.displayImage(picurl, welcomeDefault);
				welcomeDefault.startAnimation(getInAnimation());

			}
		});
		return an;
	}

	private Animation getInAnimation() {
		// Fades from half back to full opacity over 1000 ms; setFillAfter keeps the view opaque
		// afterwards.
		Animation an = new AlphaAnimation(0.5f, 1.0f);
		an.setDuration(1000);
		an.setFillAfter(true);

		return an;
	}
}
