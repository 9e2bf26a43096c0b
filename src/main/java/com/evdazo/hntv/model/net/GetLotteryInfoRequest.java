/*
 * Request naming one activity by activityid; an unset id stays zero.
 */
package com.evdazo.hntv.model.net;

public class GetLotteryInfoRequest extends BaseRequest {
	
	private int activityid;

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	
}
