/*
 * Collects feedback text and optional contact details and submits them to the server. While the
 * content field holds text, a counter under it shows its length. The commit button rejects empty
 * content with a toast; otherwise it calls commit, which sends the request and, on success, clears
 * both fields and closes the screen.
 */
package com.evdazo.hntv.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.R;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.http.APIManager;
import com.evdazo.hntv.model.net.GetFeedBackRequest;
import com.evdazo.hntv.model.net.GetFeedBackResponse;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;

public class FeedBackUI extends BaseActivity implements View.OnClickListener {
	private Button btnBack;
	private Button btnCommit;
	private EditText mContentEditText;
	private EditText mContactEditText;
	private TextView tv_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it already exists when BaseActivity's
		// onCreate runs.
		setContentView(R.layout.activity_feed_back);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.feedback_title));
		this.btnBack = (Button) findViewById(R.id.btn_exit);
		this.btnCommit = (Button) findViewById(R.id.btn_commit);
		this.btnBack.setOnClickListener(this);
		this.btnCommit.setOnClickListener(this);
		mContentEditText = (EditText) findViewById(R.id.content_editText);
		mContactEditText = (EditText) findViewById(R.id.contact_editText);
		tv_number = (TextView)findViewById(R.id.tv_wordNumber);
		mContentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, typing "abc" shows feedback_count formatted with 3. Clearing the
				// field hides the counter.
				if (s.length() > 0) {
					tv_number.setVisibility(View.VISIBLE);
					tv_number.setText(getString(R.string.feedback_count,s.length()));
				} else {
					tv_number.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * A loading indicator covers the request from onStart to onFinish. Any exception thrown while
	 * building or sending the request is only printed.
	 */
	public void commit(String content, String contact) {
		try {
			GetFeedBackRequest request =new GetFeedBackRequest();
			request.setMsisdn("");
			request.setContent(content);
			request.setContact(contact);
			APIManager.addAdvice(request, new AsyncHttpResponseHandler() {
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
					GetFeedBackResponse response;
					try {
						// A body that fails to parse gets a format toast and nothing else changes.
						response = JSON.parseObject(content, GetFeedBackResponse.class);
					} catch (Exception e) {
						LogUtil.w(e);
						showToast(R.string.data_format_error);
						return;
					}
					// On success the fields are emptied before finish. Otherwise the server's
					// notice is shown and the text stays for another try.
					if (response.isSuccess()) {
						showToast(R.string.feedback_commit_succeed);
						mContentEditText.setText(null);
						mContactEditText.setText(null);
						finish();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_exit:
				SoundManager.getInstance().playMenu();
				finish();
				break;
			case R.id.btn_commit:
				String content = mContentEditText.getText().toString();
				String contact = mContactEditText.getText().toString();
				// Only the content is required; the contact may be empty and is sent as it is.
				if (TextUtils.isEmpty(content)) {
					showToast(R.string.feedback_please_input_content);
				} else {
					commit(content, contact);
				}
				break;
		}
	}

}
