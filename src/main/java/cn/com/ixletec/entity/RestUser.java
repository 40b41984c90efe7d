/*
 * The logged-in user, kept in the local LitePal database. It extends DataSupport so the record can
 * be saved and read back, and it holds userId, a code, contact and profile fields, and login
 * details.
 */
package cn.com.ixletec.entity;

import org.litepal.crud.DataSupport;

/**
 * 当前登录用户，保存在本地数据库
 */
public class RestUser extends DataSupport {

	/** 本地数据库的主键（id 列），只由 LitePal 读写；最近登录的用户按 id 取 */
	private Integer id;
	/**
	 * userId is kept apart from the local id column, which LitePal fills.
	 */
	private Integer userId;
	private String code;
	private String email;
	private String gendar;
	/**
	 * Stored as a String, so no date parsing happens here.
	 */
	private String lastLoginTime;
	private String loginName;
	private Integer loginNameType;
	private String name;
	private String workunit;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGendar(String gendar) {
		this.gendar = gendar;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setLoginNameType(Integer loginNameType) {
		this.loginNameType = loginNameType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWorkunit(String workunit) {
		this.workunit = workunit;
	}
}
