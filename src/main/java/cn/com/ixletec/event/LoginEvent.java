/*
 * Carries a login outcome: an int status code, unlike Result's string code, and the RestUser the
 * login produced.
 */
package cn.com.ixletec.event;

import cn.com.ixletec.entity.RestUser;

/**
 * 登录结果通知
 */
public class LoginEvent {

	private int statusCode;
	private RestUser restUser;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public RestUser getRestUser() {
		return restUser;
	}

	public void setRestUser(RestUser restUser) {
		this.restUser = restUser;
	}
}
