/*
 * Shows a paged list of weekly winners, 10 per page, with a search box that queries by number.
 * Typing exactly 11 characters schedules a search one second later through handler and runnable.
 * The cancel button clears the search and reloads page 1. onLoadMore advances pageindex and
 * appends the next page. responseHandler tracks the request in flight: onPreExecute cancels any
 * previous one, onFinish clears it, and onDestroy cancels whatever is left.
 */
package com.evdazo.hntv.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.R;
import com.evdazo.hntv.adapter.WinnerListAdapter;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.net.GetWinnerListRequest;
import com.evdazo.hntv.model.net.GetWinnerListResponse;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.widget.PullRefreshListView;

import java.util.ArrayList;

public class WinnerListUI extends BaseActivity implements
		PullRefreshListView.PullRefreshListener {
	private PullRefreshListView winnerListView;
	private WinnerListAdapter winnerListAdapter;

	private AsyncHttpResponseHandler responseHandler;
	/**
	 * Last page requested by load-more. Inside loadWinnerList, the parameter of the same name
	 * shadows this field.
	 */
	private int pageindex=1;
	private EditText searchEditText;
	private ImageButton cancelbButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winnerlist);
		initView();
		loadWinnerList(null, 1);
	}

	private void initView() {
		cancelbButton = (ImageButton) findViewById(R.id.ib_cancel);
		searchEditText = (EditText) findViewById(R.id.et_search);
		cancelbButton.setVisibility(View.INVISIBLE);

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Once text is present the cancel button shows; only its own click hides it again.
				if (s.length() > 0) {
					cancelbButton.setVisibility(View.VISIBLE);
				}
				// The search fires only at a length of exactly 11, 1000 ms later; shorter input
				// never searches.
				if (s.length() == 11) {
					handler.postDelayed(runnable, 1000);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		cancelbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				// A search disables load-more, so clearing it turns paging back on.
				winnerListView.setCanLoadMore(true);
				v.setVisibility(View.INVISIBLE);
				// Resetting to 1 makes the next onLoadMore ask for page 2.
				pageindex = 1;
				loadWinnerList(null, 1);
			}
		});
		tbShowButtonLeft(true);
		tbSetBarTitleText(getString(R.string.weekly_winner_list));
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.getInstance().playMenu();
				finish();
			}
		});
		winnerListView = (PullRefreshListView) findViewById(R.id.winner_listView);
		winnerListView.setCanLoadMore(true);
		// Pull-to-refresh is off, so the empty onRefresh is never needed.
		winnerListView.setCanRefresh(false);
		winnerListView.setPullRefreshListener(this);
		winnerListAdapter = new WinnerListAdapter(WinnerListUI.this);
		winnerListView.setAdapter(winnerListAdapter);
	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The text is read when the runnable runs, so edits made during the one-second delay
			// are included.
			String numString = searchEditText.getText().toString();
			loadWinnerList(numString, 1);
		}
	};

	/**
	 * A null num lists all winners; a non-null num filters by msisdn. pageindex is final so the
	 * callbacks below can read it.
	 */
	private void loadWinnerList(final String num, final int pageindex) {
		GetWinnerListRequest request = new GetWinnerListRequest();
		request.setActivityid(0);
		request.setPagesize(10);
		if (num != null)
			request.setMsisdn(num);
		request.setPageindex(pageindex);
		APIManager.getWinnerList(request, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog only covers the first page; later pages rely on the list's
				// own load-more state.
				if (pageindex == 1)
					showLoading(R.string.loading);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Both completion calls run, so the list's indicators reset whichever action
				// started the load.
				winnerListView.onLoadMoreComplete();
				winnerListView.onRefreshComplete(null);
				if (pageindex == 1)
					hideLoading();
				// Clearing this stops onDestroy or the next request from cancelling a request that
				// has finished.
				responseHandler = null;
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Page 1 or a search replaces the list, while later pages append; for example,
				// page 2 adds to page 1's 10 rows. The clear happens before parsing, so a
				// malformed response leaves the list empty.
				if (pageindex == 1 || num != null) {
					winnerListAdapter.getWinerLists().clear();
					winnerListAdapter.notifyDataSetChanged();
				}
				GetWinnerListResponse response;
				try {
					response = JSON.parseObject(content,
							GetWinnerListResponse.class);
					// Search results are treated as a single page: load-more turns off and the
					// soft keyboard is hidden.
					if (num != null) {
						winnerListView.setCanLoadMore(false);
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if (response.getWinnerList() == null) {
						response.setWinnerList(new ArrayList<>());
					}
				} catch (Exception e) {
					LogUtil.w(e);
					showToast(R.string.data_format_error);
					return;
				}
				if (response.isSuccess()) {
					// An empty result hides the list, shows nodata_bg and stops paging.
					if (response.getWinnerList().size() == 0) {
						showToast(R.string.winnerlist_search_result);
						winnerListView.setCanLoadMore(false);
						winnerListView.setVisibility(View.GONE);
						findViewById(R.id.nodata_bg)
								.setVisibility(View.VISIBLE);
					} else {
						winnerListView.setVisibility(View.VISIBLE);
						findViewById(R.id.nodata_bg).setVisibility(View.GONE);
						// hasmore decides whether scrolling to the end triggers another
						// onLoadMore.
						winnerListView.setCanLoadMore(response.isHasmore());
						winnerListAdapter.getWinerLists().addAll(
								response.getWinnerList());
						winnerListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast(R.string.loading_server_failure);
				// Paging stops after a failure; only the cancel click turns it back on.
				winnerListView.setCanLoadMore(false);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only one request in flight: cancel the previous one
				if (responseHandler != null)
					responseHandler.cancle();
				// Stored so that a later request, onFinish or onDestroy can reach this one.
				responseHandler = this;
			}
		});
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Pre-increment: with pageindex at 1, page 2 is requested and the field becomes 2.
		loadWinnerList(null, ++pageindex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight and drops the reference.
		if (responseHandler != null) {
			responseHandler.cancle();
			responseHandler = null;
		}

	}
}
