/*
 * Request carrying an activity id and paging values: a page size, an ordering code and a sinceid,
 * all plain ints.
 */
package com.evdazo.hntv.model.net;

public class GetSmsListRequest extends BaseRequest {
	
	private int activityid;
	
	/**
	 * No range is enforced on pagesize or orderby; each stays zero when not set.
	 */
	private int pagesize;
	
	private int orderby;
	
	private int sinceid;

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

	public int getOrderby() {
		return orderby;
	}

	public void setOrderby(int orderby) {
		this.orderby = orderby;
	}

	public int getSinceid() {
		return sinceid;
	}

	public void setSinceid(int sinceid) {
		this.sinceid = sinceid;
	}
	
	
	
	
}
