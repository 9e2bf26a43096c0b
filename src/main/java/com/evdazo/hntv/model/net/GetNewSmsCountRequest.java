/*
 * Request pairing an activityid with a sinceid; both are plain ints that stay zero when unset.
 */
package com.evdazo.hntv.model.net;

/**
 *	 新短信数量
 */
public class GetNewSmsCountRequest extends BaseRequest {

	private int activityid;
	
	private int sinceid;

	public int getSinceid() {
		return sinceid;
	}

	public void setSinceid(int sinceid) {
		this.sinceid = sinceid;
	}

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}
	
	
	
}
