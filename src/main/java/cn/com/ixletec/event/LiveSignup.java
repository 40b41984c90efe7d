/*
 * Carries one sign-up outcome for a live course as a primitive boolean, false when unset.
 */
package cn.com.ixletec.event;

/**
 * 直播课程报名结果通知
 */
public class LiveSignup {

	private boolean signupStatus;

	public boolean isSignupStatus() {
		return signupStatus;
	}

	public void setSignupStatus(boolean signupStatus) {
		this.signupStatus = signupStatus;
	}
}
