/*
 * Carries the status code and result text of posting a live comment, both as strings, mirroring
 * the Result fields that the post call returns.
 */
package cn.com.ixletec.event;

/**
 * 直播评论发表结果通知
 */
public class LiveAddCommentEvent {

	private String statusCode;
	private String result;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
