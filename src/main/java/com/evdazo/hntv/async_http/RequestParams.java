package com.evdazo.hntv.async_http;

/**
 * 请求参数，即 android-async-http 的 RequestParams。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
