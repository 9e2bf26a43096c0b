/*
 * Request carrying one activity id, explicitly set to zero, the same value an unset int takes.
 */
package com.evdazo.hntv.model.net;

public class GetActivityListRequest extends BaseRequest {

	/**
	 * 活动ID
	*/
	private int activityid = 0;

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	
}
