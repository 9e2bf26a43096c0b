/*
 * Client subclass that hooks the point where a request is dispatched. When the response handler is
 * this package's AsyncHttpResponseHandler, it calls the handler's onPreExecute before sending and
 * then stores the returned RequestHandle in the handler, so that cancle() can abort the request.
 * Any other handler type passes straight through.
 */
package com.evdazo.hntv.async_http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * android-async-http 的客户端：请求发出前调用处理器的 onPreExecute，并把请求交给处理器以便取消。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	@Override
	protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
			Context context) {
		AsyncHttpResponseHandler handler = responseHandler instanceof AsyncHttpResponseHandler
				? (AsyncHttpResponseHandler) responseHandler : null;
		if (handler != null)
			handler.onPreExecute();
		RequestHandle requestHandle = super.sendRequest(client, httpContext, uriRequest, contentType,
				responseHandler, context);
		if (handler != null)
			handler.requestHandle = requestHandle;
		return requestHandle;
	}
}
