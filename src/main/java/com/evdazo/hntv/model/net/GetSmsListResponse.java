/*
 * Message list reply: messges is read from the JSON key info, and hasmore tells whether another
 * page exists.
 */
package com.evdazo.hntv.model.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.evdazo.hntv.model.Message;

import java.util.List;

public class GetSmsListResponse extends BaseResponse {
	/**
	 * Defaults to false when the key is absent.
	 */
	private boolean hasmore;
	@JSONField(name = "info")
	private List<Message> messges;

	public boolean isHasmore() {
		return hasmore;
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}

	public List<Message> getMessges() {
		return messges;
	}

	public void setMessges(List<Message> messges) {
		this.messges = messges;
	}
}
