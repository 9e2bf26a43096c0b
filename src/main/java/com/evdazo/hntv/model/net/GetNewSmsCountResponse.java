/*
 * Reply holding count, which is 0 when the reply leaves it out.
 */
package com.evdazo.hntv.model.net;

/**
 *	 新短信数量
 */
public class GetNewSmsCountResponse extends BaseResponse {
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
