/*
 * Cover list request; an unset type is sent as 0.
 */
package com.evdazo.hntv.model.net;

/**
 * 封面列表
 */
public class GetCoverListRequest extends BaseRequest {
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
