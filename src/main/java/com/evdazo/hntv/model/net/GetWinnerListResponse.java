/*
 * Response holding a page of winner entries read from the JSON key "info", plus a hasmore flag
 * bound by its own name. Each entry is a WinerList object with activity, prize and winner details,
 * all stored as received without checks.
 */
package com.evdazo.hntv.model.net;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GetWinnerListResponse extends BaseResponse {
	
	/**
	 * Defaults to false when the key is missing, so the caller cannot tell an absent key from an
	 * explicit false.
	 */
	private boolean hasmore;
	@JSONField(name = "info")
	private List<WinerList> winnerList;

	public List<WinerList> getWinnerList() {
		return winnerList;
	}

	public void setWinnerList(List<WinerList> winnerList) {
		this.winnerList = winnerList;
	}

	public boolean isHasmore() {
		return hasmore;
	}

	public void setHasmore(boolean hasmore) {
		this.hasmore = hasmore;
	}

	/**
	 * Static, so it can be created without an enclosing response, which lets a JSON library build
	 * entries directly. Each instance holds one winner entry, despite the List in its name.
	 */
	public static class WinerList{
		private int activityid;

		private int type;
		
		/**
		 * The property name follows the accessor spelling activtiyname, so the JSON key must match
		 * that spelling; renaming the field and its accessors changes which key gets bound.
		 */
		private String activtiyname;
		
		private String programname;
		
		private String prizename;
		
		private String longcode;
		
		private String prizeimageurl;
		
		private String activityiconurl;
		
		/**
		 * Held as text here, whereas HNTVActivity.WinnerInfo keeps windatetime as a long, so
		 * values cannot be copied between them without conversion.
		 */
		private String windatetime;
		
		private String msisdn;
		
		private String winnername;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getWinnername() {
			return winnername;
		}

		public void setWinnername(String winnername) {
			this.winnername = winnername;
		}

		public String getActivtiyname() {
			return activtiyname;
		}

		public void setActivtiyname(String activtiyname) {
			this.activtiyname = activtiyname;
		}

		public String getLongcode() {
			return longcode;
		}

		public void setLongcode(String longcode) {
			this.longcode = longcode;
		}

		public String getPrizeimageurl() {
			return prizeimageurl;
		}

		public void setPrizeimageurl(String prizeimageurl) {
			this.prizeimageurl = prizeimageurl;
		}

		public String getActivityiconurl() {
			return activityiconurl;
		}

		public void setActivityiconurl(String activityiconurl) {
			this.activityiconurl = activityiconurl;
		}

		public String getWindatetime() {
			return windatetime;
		}

		public void setWindatetime(String windatetime) {
			this.windatetime = windatetime;
		}

		public String getMsisdn() {
			return msisdn;
		}

		public void setMsisdn(String msisdn) {
			this.msisdn = msisdn;
		}

		public void setActivityid(int activityid) {
			this.activityid = activityid;
		}

		public int getActivityid() {
			return activityid;
		}

		public String getProgramname() {
			return programname;
		}

		public void setProgramname(String programname) {
			this.programname = programname;
		}

		public String getPrizename() {
			return prizename;
		}

		public void setPrizename(String prizename) {
			this.prizename = prizename;
		}


		@Override
		public String toString() {
			return "WinerList [activityid=" + activityid + ", type=" + type + ", activtiyname=" + activtiyname + ", programname=" + programname
					+ ", prizename=" + prizename + ", longcode=" + longcode + ", prizeimageurl=" + prizeimageurl + ", activityiconurl=" + activityiconurl
					+ ", windatetime=" + windatetime + ", msisdn=" + msisdn + ", winnername=" + winnername + "]";
		}

	}
}
