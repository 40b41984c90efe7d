/*
 * A replay of a live session: title, course name, replay start and end dates, and the URL used to
 * watch it. Values are stored and returned as given, with no check that the end date follows the
 * start date.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 直播回放
 */
public class LiveReplay {

	private String title;
	private String courseName;
	private Date replayStartDate;
	private Date replayEndDate;
	private String viewReplayUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public Date getReplayStartDate() {
		return replayStartDate;
	}

	public void setReplayStartDate(Date replayStartDate) {
		this.replayStartDate = replayStartDate;
	}

	public Date getReplayEndDate() {
		return replayEndDate;
	}

	public void setReplayEndDate(Date replayEndDate) {
		this.replayEndDate = replayEndDate;
	}

	public String getViewReplayUrl() {
		return viewReplayUrl;
	}

	public void setViewReplayUrl(String viewReplayUrl) {
		this.viewReplayUrl = viewReplayUrl;
	}
}
