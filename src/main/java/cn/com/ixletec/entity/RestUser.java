package cn.com.ixletec.entity;

import org.litepal.crud.DataSupport;

/**
 * 当前登录用户，保存在本地数据库
 */
public class RestUser extends DataSupport {

	private Integer id;
	private Integer userId;
	private String code;
	private String email;
	private String gendar;
	private String lastLoginTime;
	private String loginName;
	private Integer loginNameType;
	private String name;
	private String workunit;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGendar() {
		return gendar;
	}

	public void setGendar(String gendar) {
		this.gendar = gendar;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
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

	public Integer getLoginNameType() {
		return loginNameType;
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

	public String getWorkunit() {
		return workunit;
	}

	public void setWorkunit(String workunit) {
		this.workunit = workunit;
	}
}
