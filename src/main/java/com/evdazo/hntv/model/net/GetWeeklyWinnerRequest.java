/*
 * Request naming one activity by activityid, which stays zero when unset.
 */
package com.evdazo.hntv.model.net;

public class GetWeeklyWinnerRequest extends BaseRequest {
	
	private int activityid;

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	
}
