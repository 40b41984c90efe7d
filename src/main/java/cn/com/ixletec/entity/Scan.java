/*
 * Holds one of the current user's sign-in records: a description, the window from startTime to
 * endTime, and whether and when the user signed in.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 我的签到记录
 */
public class Scan {

	private String scanDesc;
	/**
	 * startTime and endTime bound the sign-in window; both are Date objects and stay null until
	 * set.
	 */
	private Date startTime;
	private Date endTime;
	/** 签到时间，未签到时为 null */
	private Date scanTime;
	/** "1" 已签到，"0" 未签到 */
	private String scanStatus;

	public String getScanDesc() {
		return scanDesc;
	}

	public void setScanDesc(String scanDesc) {
		this.scanDesc = scanDesc;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getScanTime() {
		return scanTime;
	}

	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}

	public String getScanStatus() {
		return scanStatus;
	}

	public void setScanStatus(String scanStatus) {
		this.scanStatus = scanStatus;
	}
}
