/*
 * Response carrying an enable flag, a verurl and a remark, all bound by their field names with no
 * renaming annotations.
 */
package com.evdazo.hntv.model.net;

public class GetCheckVersionResponse extends BaseResponse {
	
	
	private boolean enable;
	
	private String verurl;
	
	private String remark;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getVerurl() {
		return verurl;
	}

	public void setVerurl(String verurl) {
		this.verurl = verurl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


	/**
	 * Prints only the three fields declared here, under the label "CheckVersion".
	 */
	@Override
	public String toString() {
		return "CheckVersion [enable=" + enable + ", verurl=" + verurl + ", remark=" + remark + "]";
	}
	
	
}
