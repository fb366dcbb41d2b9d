/*
 * Carries the newest version the server reports (code, name and download address) and reads them
 * from a JSON object whose keys are written inline.
 */
package com.bradevo.android.bean;

import com.bradevo.android.util.JSON;

/**
 * 服务器上的最新版本
 */
public class VersionInfo {

	private int versionCode; // 版本号
	private String versionName; // 版本名称
	private String url; // 安装包下载地址

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// 从服务器的json解析成版本信息
	public static VersionInfo fromJSON(JSON json) {
		VersionInfo v = null;
		if (json != null) {
			v = new VersionInfo();
			// versionCode is a primitive int, so a missing value is skipped here: passing a null
			// Integer to the setter would throw on unboxing, and the field simply stays 0.
			if (json.getInteger("versionCode") != null) {
				v.setVersionCode(json.getInteger("versionCode"));
			}
			v.setVersionName(json.getString("versionName"));
			v.setUrl(json.getString("url"));
		}
		return v;
	}
}
