package com.evdazo.hntv.model.net;

/**
 * API 反馈意见
 */
public class GetFeedBackResponse extends BaseResponse {
	
	
}
