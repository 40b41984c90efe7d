/*
 * Plain data holder for one member of an activity: user id, name, role name, unit and mobile
 * number. Each value sits in a private field and is read or written only through its matching
 * getter and setter, with no checks or defaults.
 */
package cn.com.ixletec.entity;

/**
 * 活动成员
 */
public class ActMember {

	private Integer userId;
	private String userName;
	private String userRoleName;
	private String unit;
	private String mobile;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserRoleName() {
		return userRoleName;
	}

	public void setUserRoleName(String userRoleName) {
		this.userRoleName = userRoleName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
