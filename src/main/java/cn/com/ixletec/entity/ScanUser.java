/*
 * Holds one member of a sign-in session with user id, real name, unit and sign-in time; the same
 * shape serves both signed-in and not-signed-in members.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 签到场次的成员（已签到/未签到）
 */
public class ScanUser {

	private Integer userId;
	private String realName;
	private String unit;
	/**
	 * Null until set; no other field marks whether this member has signed in.
	 */
	private Date scanTime;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Date getScanTime() {
		return scanTime;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}
}
