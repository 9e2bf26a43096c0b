/*
 * Cover list reply. Its covers come from the JSON key info, and each Cover holds only picurl.
 */
package com.evdazo.hntv.model.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GetCoverListResponse extends BaseResponse {
	/**
	 * Maps the JSON key info onto this field; if the reply lacks that key, the list stays null.
	 */
	@JSONField(name = "info")
	private List<Cover> covers;

	public List<Cover> getCovers() {
		return covers;
	}

	public void setCovers(List<Cover> covers) {
		this.covers = covers;
	}

	public static class Cover {
		private String picurl;

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}
	}
}
