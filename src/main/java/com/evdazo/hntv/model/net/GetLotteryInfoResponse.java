/*
 * Response holding a list of LotteryInfo entries read from the JSON key "info". Each entry gives
 * an activity's lottery time and prize pool next to a server time value.
 */
package com.evdazo.hntv.model.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GetLotteryInfoResponse extends BaseResponse {
	
	
	/**
	 * Without this annotation the list would be expected under the key "lottery", matching the
	 * getter name.
	 */
	@JSONField(name = "info")
	private List<LotteryInfo> lottery;


	public List<LotteryInfo> getLottery() {
		return lottery;
	}


	public void setLottery(List<LotteryInfo> lottery) {
		this.lottery = lottery;
	}


	/**
	 * Declared as an inner class, not static, so each instance belongs to an enclosing
	 * GetLotteryInfoResponse; outside deserialization one is built as response.new LotteryInfo().
	 */
	public class LotteryInfo {
		private int activityid;

	
		private String activityname;

	
		private long lotterydatetime;

	
		/**
		 * prizepool is text, not a number, so no arithmetic or formatting happens on it here.
		 */
		private String prizepool;

		private long serverdatetime;

	
		public int getActivityid() {
			return activityid;
		}


		public void setActivityid(int activityid) {
			this.activityid = activityid;
		}


		public String getActivityname() {
			return activityname;
		}


		public void setActivityname(String activityname) {
			this.activityname = activityname;
		}


		public long getLotterydatetime() {
			return lotterydatetime;
		}


		public void setLotterydatetime(long lotterydatetime) {
			this.lotterydatetime = lotterydatetime;
		}


		public String getPrizepool() {
			return prizepool;
		}


		public void setPrizepool(String prizepool) {
			this.prizepool = prizepool;
		}


		public long getServerdatetime() {
			return serverdatetime;
		}


		public void setServerdatetime(long serverdatetime) {
			this.serverdatetime = serverdatetime;
		}


		@Override
		public String toString() {
			return "LotteryInfo [activityid=" + activityid + ", activityname=" + activityname + ", lotterydatetime=" + lotterydatetime + ", prizepool="
					+ prizepool + ", serverdatetime=" + serverdatetime + "]";
		}
		
	}
	
}
