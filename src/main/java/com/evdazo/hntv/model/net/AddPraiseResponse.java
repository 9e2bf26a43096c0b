package com.evdazo.hntv.model.net;

/**
 * API 点赞
 */
public class AddPraiseResponse extends BaseResponse {

}
