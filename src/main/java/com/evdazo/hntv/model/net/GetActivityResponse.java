/*
 * Same shape as GetActivityListResponse: one activity list bound to the JSON key "info", null when
 * that key is absent.
 */
package com.evdazo.hntv.model.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.evdazo.hntv.model.HNTVActivity;

import java.util.List;

public class GetActivityResponse extends BaseResponse {
	
	@JSONField(name = "info")
	private List<HNTVActivity> activities;

	public List<HNTVActivity> getActivities() {
		return activities;
	}

	public void setActivities(List<HNTVActivity> activities) {
		this.activities = activities;
	}

}
