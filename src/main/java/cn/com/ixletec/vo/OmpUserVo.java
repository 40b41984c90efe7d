/*
 * Serializable bean of user fields with plain getters and setters. There is no validation, and any
 * field may be null. teachList is stored and returned as the caller's own list object.
 */
package cn.com.ixletec.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户详细信息
 */
public class OmpUserVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Integer lets a missing id stay null instead of becoming 0.
	 */
	private Integer id;
	private String name;
	private String email;
	private String gender;
	private String company;
	private String title;
	private String username;
	private List<String> teachList;
	private String home;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public List<String> getTeachList() {
		return teachList;
	}

	public void setTeachList(List<String> teachList) {
		this.teachList = teachList;
	}

	public String getHome() {
		return home;
	}

	public void setHome(String home) {
		this.home = home;
	}
}
