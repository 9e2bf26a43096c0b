/*
 * Feedback request with the fields msisdn, content and contact. ModelUtil leaves out any of them
 * that is null, so none of them has to be set.
 */
package com.evdazo.hntv.model.net;

/**
 * API 反馈意见
 */
public class GetFeedBackRequest extends BaseRequest {
	private String msisdn;
	private String content;
	private String contact;

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
