/*
 * Sends every server request through one shared static AsyncHttpClient, which gets a timeout of
 * 10000 once when the class loads. Parameters arrive as a Bundle, a BaseRequest or RequestParams.
 * The first two are converted to RequestParams and forwarded, so only the RequestParams overloads
 * prefix the base address, log the call and hand it to the client. Results reach the supplied
 * handler, never a return value.
 */
package com.evdazo.hntv.http;

import android.os.Bundle;

import com.evdazo.hntv.async_http.AsyncHttpClient;
import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.async_http.RequestParams;
import com.evdazo.hntv.model.net.BaseRequest;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.ModelUtil;

/**
 * API 简单封装。<br>
 * 隐藏接口地址和封装网络连接的逻辑。<br>
 */
public class APIClient {
	private static final String TAG = APIClient.class.getSimpleName();
	/**
	 * The base address is read once from a system property, with a built-in fallback; endpoint
	 * names are appended to it unchanged.
	 */
	public static final String BASE_URL = System.getProperty("hntv.api.url", "http://hntv.example/");
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.getHttpClient();
		client.setTimeout(10000);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param bundle
	 * @param res
	 */
	public static void get(String url, Bundle bundle, AsyncHttpResponseHandler res) {
		RequestParams params = getParamsFromBundle(bundle);
		get(url, params, res);
	}
	
	public static void post(String url, Bundle bundle, AsyncHttpResponseHandler res) {
		RequestParams params = getParamsFromBundle(bundle);
		post(url, params, res);
	}
	
	public static void post(String url, BaseRequest params, AsyncHttpResponseHandler res) {
		RequestParams requestParams = ModelUtil.getRequestParamsFromObject(params);
		post(url, requestParams, res);
	}
	
	public static void get(String url, BaseRequest params, AsyncHttpResponseHandler res) {
		RequestParams requestParams = ModelUtil.getRequestParamsFromObject(params);
		
		get(url, requestParams, res);
	}
	
	public static RequestParams getParamsFromBundle(Bundle bundle) {
		RequestParams param = new RequestParams();
		// Every non-null value is turned into text with String.valueOf, so an int 5 is sent as
		// "5"; null values are put as null.
		for (String key : bundle.keySet()) {
			Object obj = bundle.get(key);
			String value = obj != null ? String.valueOf(obj) : null;
			param.put(key, value);
		}
		return param;
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @param res
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		url = getAbsoluteUrl(url);
		LogUtil.d(APIClient.class, "get:" + url);
		LogUtil.d(APIClient.class, params + "");
		client.get(url, params, res);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 * @param params
	 * @param res
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		url = getAbsoluteUrl(url);
		LogUtil.d(APIClient.class, "post:" + url);
		LogUtil.d(APIClient.class, params + "");
		client.post(url, params, res);
	}

	public static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation with no separator handling, so "getcoverlist" becomes BASE_URL
		// directly followed by getcoverlist.
		return BASE_URL + relativeUrl;
	}
}
