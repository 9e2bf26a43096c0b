/*
 * Holds one activity record as decoded from JSON by fastjson, together with its list of winners,
 * and supports Java serialization so an instance can be stored or passed as a whole. Fields are
 * bound through their getter and setter pairs, so a JSON key reaches a field only when it matches
 * the bean property name; winnerInfo is the exception, because its key is fixed by annotation. No
 * logic or range checks are kept here. Every value is exactly what the sender supplied, and absent
 * keys leave numbers at zero and references at null.
 */
package com.evdazo.hntv.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class HNTVActivity implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7084669610465296369L;

	/**
	 * Must implement Serializable itself, because serializing an activity also writes each element
	 * of its winner list, and a non-serializable element throws NotSerializableException.
	 */
	public static class WinnerInfo implements Serializable {
		private static final long serialVersionUID = 5745326669053718407L;
		private String msisdn;
		private String prize;
		private String message;
		private String winnername;
		/**
		 * Kept as a long number, unlike the text date fields of the enclosing activity, so no
		 * parsing happens when it is read.
		 */
		private long windatetime;

		public String getWinnername() {
			return winnername;
		}

		public void setWinnername(String winnername) {
			this.winnername = winnername;
		}

		public long getWindatetime() {
			return windatetime;
		}

		public void setWindatetime(long windatetime) {
			this.windatetime = windatetime;
		}

		public String getMsisdn() {
			return msisdn;
		}

		public void setMsisdn(String msisdn) {
			this.msisdn = msisdn;
		}

		public String getPrize() {
			return prize;
		}

		public void setPrize(String prize) {
			this.prize = prize;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@Override
		public String toString() {
			return "WinnerInfo [msisdn=" + msisdn
					+ ", prize=" + prize
					+ ", message=" + message
					+ ", winnername=" + winnername
					+ ", windatetime=" + windatetime + "]";
		}

	}

	private int activityid;

	private String activityname;

	private String programname;

	/**
	 * begindate, enddate and broadcasttime are held as plain text and passed through without
	 * parsing or validation.
	 */
	private String begindate;

	private String enddate;

	private String longcode;

	private String imageurl;

	private String iconurl;

	private String broadcasttime;

	private long lotterydatetime;

	private String rules;
	
	private long timestamp;
	
	private String participation;

	private int joincount;

	/**
	 * Pins the JSON key to the all-lowercase "winnerinfo" instead of the property name derived
	 * from getWinnerInfo. The stored List must itself be serializable, such as an ArrayList, for
	 * the activity to serialize.
	 */
	@JSONField(name = "winnerinfo")
	private List<WinnerInfo> winnerInfo;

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

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public String getBegindate() {
		return begindate;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getLongcode() {
		return longcode;
	}

	public void setLongcode(String longcode) {
		this.longcode = longcode;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getBroadcasttime() {
		return broadcasttime;
	}

	public void setBroadcasttime(String broadcasttime) {
		this.broadcasttime = broadcasttime;
	}

	public long getLotterydatetime() {
		return lotterydatetime;
	}

	public void setLotterydatetime(long lotterydatetime) {
		this.lotterydatetime = lotterydatetime;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public List<WinnerInfo> getWinnerInfo() {
		return winnerInfo;
	}

	public void setWinnerInfo(List<WinnerInfo> winnerInfo) {
		this.winnerInfo = winnerInfo;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getParticipation() {
		return participation;
	}

	public void setParticipation(String participation) {
		this.participation = participation;
	}

	public int getJoincount() {
		return joincount;
	}

	public void setJoincount(int joincount) {
		this.joincount = joincount;
	}


	@Override
	public String toString() {
		// The printed label is "Activity", not the class name, and winnerInfo is expanded through
		// each element's own toString.
		return "Activity [activityid=" + activityid + ", activityname=" + activityname + ", programname=" + programname
				+ ", begindate=" + begindate + ", enddate=" + enddate + ", longcode=" + longcode + ", imageurl="
				+ imageurl + ", iconurl=" + iconurl + ", broadcasttime=" + broadcasttime + ", lotterydatetime="
				+ lotterydatetime + ", rules=" + rules + ", timestamp=" + timestamp + ", participation=" + participation
				+ ", joincount=" + joincount + ", winnerInfo=" + winnerInfo + "]";
	}

}
