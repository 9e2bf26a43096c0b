/*
 * Converts a request bean into form parameters by way of fastjson. Each property is read into a
 * JSONObject and sent as its string value.
 */
package com.evdazo.hntv.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.hntv.async_http.RequestParams;

import java.util.Map;

public class ModelUtil {

	/**
	 * 请求对象的每个属性作为一个表单字段，值为空的属性不发送
	 */
	public static RequestParams getRequestParamsFromObject(Object request) {
		RequestParams params = new RequestParams();
		if (request == null)
			return params;
		// For example, msgid 5 becomes the field msgid=5, and a null msisdn produces no field.
		JSONObject json = (JSONObject) JSON.toJSON(request);
		for (Map.Entry<String, Object> entry : json.entrySet()) {
			if (entry.getValue() != null)
				params.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return params;
	}
}
