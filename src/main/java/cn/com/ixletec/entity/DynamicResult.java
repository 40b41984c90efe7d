/*
 * One log activity feed item: the log id, a type code, the author's user name, the title and the
 * creation date. Fields are boxed and passed through plain accessors, and the type code is not
 * interpreted here.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 日志动态
 */
public class DynamicResult {

	private Integer logId;
	private Integer type;
	private String userName;
	private String title;
	private Date createDate;

	public Integer getLogId() {
		return logId;
	}

	public void setLogId(Integer logId) {
		this.logId = logId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
