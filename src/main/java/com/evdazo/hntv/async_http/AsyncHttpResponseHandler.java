/*
 * Response handler that AsyncHttpClient fills with the request's handle. cancle() sets a flag and
 * cancels the request; the flag then drops every message, so no callback runs even for a reply
 * already in flight.
 */
package com.evdazo.hntv.async_http;

import android.os.Message;

import com.loopj.android.http.RequestHandle;

/**
 * android-async-http 的响应处理器，加上请求发出前的 onPreExecute 和取消请求的 cancle。
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	/**
	 * Package-private so that AsyncHttpClient.sendRequest can assign it; stays null for requests
	 * not sent through that client.
	 */
	RequestHandle requestHandle;
	private boolean isCancelled = false;

	/**
	 * 请求发出前调用
	 */
	protected void onPreExecute() {
	}

	/**
	 * 取消请求，之后不再回调
	 */
	public void cancle() {
		isCancelled = true;
		if (requestHandle != null)
			requestHandle.cancel(true);
	}

	@Override
	protected void handleMessage(Message msg) {
		if (!isCancelled)
			super.handleMessage(msg);
	}
}
