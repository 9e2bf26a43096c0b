/*
 * Version check request. A null platform or version is left out by ModelUtil's form conversion.
 */
package com.evdazo.hntv.model.net;

/**
 * 版本更新
 */
public class GetCheckVersionRequest extends BaseRequest {
	private String platform;
	private String version;

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
