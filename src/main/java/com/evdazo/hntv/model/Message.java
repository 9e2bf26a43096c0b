/*
 * Holds one user message tied to an activity by activityid, with a praise count and an adopt flag,
 * as a plain bean with accessors and no checks. Unlike HNTVActivity, it does not implement
 * Serializable.
 */
package com.evdazo.hntv.model;

public class Message {
	private int msgid;

	private int activityid;

	private String msisdn;

	private String activityname;

	private String iconurl;

	private String message;

	/**
	 * Exposed through isAdopt rather than getAdopt, which bean tools still read as the property
	 * "adopt"; it defaults to false when never set.
	 */
	private boolean adopt;

	private int praisecount;

	/**
	 * Stored as text, so receivetime is not parsed or checked for any date format here.
	 */
	private String receivetime;

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public int getActivityid() {
		return activityid;
	}

	public void setActivityid(int activityid) {
		this.activityid = activityid;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isAdopt() {
		return adopt;
	}

	public void setAdopt(boolean adopt) {
		this.adopt = adopt;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public String getReceivetime() {
		return receivetime;
	}

	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}

	@Override
	public String toString() {
		return "Message [msgid=" + msgid + ", activityid=" + activityid + ", msisdn=" + msisdn + ", activityname="
				+ activityname + ", iconurl=" + iconurl + ", message=" + message + ", adopt=" + adopt
				+ ", praisecount=" + praisecount + ", receivetime=" + receivetime + "]";
	}
	
}
