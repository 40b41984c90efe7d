/*
 * A training project with an id, a name, a start date and a status. Because status is a String,
 * the ongoing value named in its comment is the text "2", not the number 2.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 培训项目
 */
public class Project {

	private Integer id;
	private String projectName;
	private Date startDate;
	/** "2" 进行中，其他为已结束 */
	private String status;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
