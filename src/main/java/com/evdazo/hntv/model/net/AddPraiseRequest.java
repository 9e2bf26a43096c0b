/*
 * Praise request carrying msgid; as an int it is sent as 0 when unset.
 */
package com.evdazo.hntv.model.net;

/**
 * API 点赞
 */
public class AddPraiseRequest extends BaseRequest {
	private int msgid;

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
}
