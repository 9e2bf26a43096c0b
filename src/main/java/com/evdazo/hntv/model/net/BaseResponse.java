/*
 * Common reply fields. Values missing from a reply stay at their Java defaults, so success is
 * false and notice is null.
 */
package com.evdazo.hntv.model.net;

/**
 * Parent of the response types: success tells whether the server accepted the request, notice
 * holds its message when it did not.
 */
public class BaseResponse {
	private boolean success;
	private String notice;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
