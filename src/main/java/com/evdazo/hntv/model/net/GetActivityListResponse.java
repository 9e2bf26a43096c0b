/*
 * Response holding the activity list, read from the JSON key "info" instead of a key named after
 * the activities property.
 */
package com.evdazo.hntv.model.net;

import com.alibaba.fastjson.annotation.JSONField;
import com.evdazo.hntv.model.HNTVActivity;

import java.util.List;

public class GetActivityListResponse extends BaseResponse {
	
	@JSONField(name = "info")
	private List<HNTVActivity> activities;

	public List<HNTVActivity> getActivities() {
		return activities;
	}

	public void setActivities(List<HNTVActivity> activities) {
		this.activities = activities;
	}

}
