/*
 * Response with four flat fields bound by their exact names, since none carries a JSON annotation;
 * absent keys leave msisdn null and the numbers zero.
 */
package com.evdazo.hntv.model.net;

public class GetWeeklyWinnerResponse extends BaseResponse {
	
	private String msisdn;
	
	private int retain;

	/**
	 * serverdatetime and lastlotterydatetime are longs, while retain is a plain int.
	 */
	private long serverdatetime;
	
	private long lastlotterydatetime;

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public int getRetain() {
		return retain;
	}

	public void setRetain(int retain) {
		this.retain = retain;
	}

	public long getServerdatetime() {
		return serverdatetime;
	}

	public void setServerdatetime(long serverdatetime) {
		this.serverdatetime = serverdatetime;
	}

	public long getLastlotterydatetime() {
		return lastlotterydatetime;
	}

	public void setLastlotterydatetime(long lastlotterydatetime) {
		this.lastlotterydatetime = lastlotterydatetime;
	}

	
	
}
