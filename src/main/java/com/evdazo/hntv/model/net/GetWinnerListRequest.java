/*
 * Winner list request. activityid, pagesize and pageindex are ints, so any of them left unset is
 * sent as 0. A null msisdn is dropped by ModelUtil, while an empty string is still sent as a
 * field.
 */
package com.evdazo.hntv.model.net;

/**
 * 获奖名单，pageindex 从 1 开始，msisdn 为空时不按号码查找
 */
public class GetWinnerListRequest extends BaseRequest {
	private int activityid;
	private int pagesize;
	private int pageindex;
	private String msisdn;

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
}
