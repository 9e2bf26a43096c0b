/*
 * Maps each app feature to a fixed server endpoint: every method hands its request object and
 * handler to APIClient.post with the endpoint name. All calls are therefore POSTs whose request
 * fields APIClient converts to form parameters. No method waits or returns data; the outcome
 * arrives only in the handler. Endpoint names are relative and joined to APIClient's base address,
 * so moving an endpoint means changing only its string here.
 */
package com.evdazo.hntv.http;

import com.evdazo.hntv.async_http.AsyncHttpResponseHandler;
import com.evdazo.hntv.model.net.AddPraiseRequest;
import com.evdazo.hntv.model.net.GetActivityListRequest;
import com.evdazo.hntv.model.net.GetActivityRequest;
import com.evdazo.hntv.model.net.GetCheckVersionRequest;
import com.evdazo.hntv.model.net.GetCoverListRequest;
import com.evdazo.hntv.model.net.GetFeedBackRequest;
import com.evdazo.hntv.model.net.GetLotteryInfoRequest;
import com.evdazo.hntv.model.net.GetNewSmsCountRequest;
import com.evdazo.hntv.model.net.GetSmsListRequest;
import com.evdazo.hntv.model.net.GetWeeklyWinnerRequest;
import com.evdazo.hntv.model.net.GetWinnerListRequest;

public class APIManager {
	
	/**
	 * 封装封面列表请求
	 * @param request
	 * @param handler
	 */
	public static void getCoverList(GetCoverListRequest request, AsyncHttpResponseHandler handler) {
		APIClient.post("getcoverlist", request, handler);
	}
	

	
	/**
	 * 封装 活动列表接口
	 * @param request
	 * @param handler
	 */
	public static void getActivityList(GetActivityListRequest request, AsyncHttpResponseHandler handler) {
		APIClient.post("getactivitylist", request, handler);
	}
	
	/**
	 * 封装 个人中心短信列表接口
	 * @param request
	 * @param handler
	 */
	public static void getSmsList(GetSmsListRequest request, AsyncHttpResponseHandler handler) {
		APIClient.post("getsmslist", request, handler);
	}
	
	/**
	 * 封装 反馈接口
	 * @param request
	 * @param handler
	 */
	public static void addAdvice(GetFeedBackRequest request, AsyncHttpResponseHandler handler) {
		// The feedback request is posted to the addadvice endpoint.
		APIClient.post("addadvice", request, handler);
	}
	
	/**
	 * 版本更新接口
	 * @param request
	 * @param handler
	 */
	public static void checkVersion(GetCheckVersionRequest request, AsyncHttpResponseHandler handler) {
		APIClient.post("checkversion", request, handler);
	}
	
	/**
	 * 获取获奖名单
	 * @param request
	 * @param handler
	 */
	public static void getWinnerList(GetWinnerListRequest request, AsyncHttpResponseHandler handler) {
		APIClient.post("getwinnerlist", request, handler);
	}
	
	/**
	 * 点赞接口
	 * @param request
	 * @param handler
	 */
	public static void addPraise(AddPraiseRequest request, AsyncHttpResponseHandler handler) {
		APIClient.post("addpraise", request, handler);
	}
	
	/**
	 * 获取抽奖信息
	 * @param request
	 * @param handler
	 */
	public static void getLottery(GetLotteryInfoRequest request, AsyncHttpResponseHandler handler) {
		// The method name is shorter than its endpoint, which is getlotteryinfo.
		APIClient.post("getlotteryinfo", request, handler);
	}
	
	/**
	 * 获取每周获奖者
	 * @param request
	 * @param handler
	 */
	public static void getWinner(GetWeeklyWinnerRequest request, AsyncHttpResponseHandler handler) {
		// Posts to getwinner for weekly winners, not to the getwinnerlist endpoint that
		// getWinnerList uses.
		APIClient.post("getwinner", request, handler);
	}
	
	/**
	 * 获取个人中心新短信数量
	 * @param request
	 * @param handler
	 */
	public static void getNewSmsCount(GetNewSmsCountRequest request, AsyncHttpResponseHandler handler) {
		APIClient.post("getnewsmscount", request, handler);
	}

	/**
	 * 获取单个活动
	 * @param request
	 * @param handler
	 */
	public static void getActivity(GetActivityRequest request, AsyncHttpResponseHandler handler) {
		// Fetches a single activity through getactivity, separate from getActivityList, which
		// posts to getactivitylist.
		APIClient.post("getactivity", request, handler);
	}

}
