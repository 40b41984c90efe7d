/*
 * A workshop member for the contact list: user id, real name, role, unit and mobile number, each
 * moved through a plain getter and setter.
 */
package cn.com.ixletec.entity;

/**
 * 工作坊成员（通讯录）
 */
public class Member {

	/** Long：个人主页用 getLongExtra("userId") 读取 */
	private Long userId;
	private String realName;
	/** 为空时显示“成员” */
	private String userRole;
	private String unit;
	/**
	 * Stored as a String, so leading zeros and symbols such as + are kept.
	 */
	private String mobile;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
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
