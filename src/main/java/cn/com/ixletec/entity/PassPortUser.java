/*
 * A third-party passport login user with an id, a display name, a username and a password. Values
 * go through plain accessors, and the password is held as a plain String.
 */
package cn.com.ixletec.entity;

/**
 * 第三方登录通行证用户
 */
public class PassPortUser {

	private Integer id;
	private String name;
	private String username;
	private String password;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
