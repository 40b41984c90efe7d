/*
 * Carries one decoded server reply; the services compare statusCode with the success constant,
 * parse result into lists or maps, and pass totalSize and serviceTime on to list callbacks.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 服务端接口返回结果：状态码、结果（JSON 文本或单值）、总条数、服务器时间
 */
public class Result {

	private String statusCode;
	private String result;
	/**
	 * Boxed, so it reads null until set; check it before any paging arithmetic.
	 */
	private Integer totalSize;
	private Date serviceTime;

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

	public Integer getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(Integer totalSize) {
		this.totalSize = totalSize;
	}

	public Date getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Date serviceTime) {
		this.serviceTime = serviceTime;
	}
}
