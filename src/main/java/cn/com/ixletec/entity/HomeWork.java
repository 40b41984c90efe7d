/*
 * Holds a user id and a nickname for an activity homework entry, written through setters.
 */
package cn.com.ixletec.entity;

/**
 * 活动作业
 */
public class HomeWork {

	private Integer userId;
	private String nickname;

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
