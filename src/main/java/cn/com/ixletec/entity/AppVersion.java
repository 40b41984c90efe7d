/*
 * Holds the version info of an app release: the numeric versionCode, the display versionName and
 * the downloadUrl. Accessors pass values through unchanged, and versionCode is a boxed Integer, so
 * it can be null.
 */
package cn.com.ixletec.entity;

/**
 * 应用版本信息
 */
public class AppVersion {

	private Integer versionCode;
	private String versionName;
	private String downloadUrl;

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
