/*
 * One entry of the user's live-broadcast list, pairing a live session (liveid, title, start and
 * end time) with its course (courseId, course name, thumbnail and the publisher's real name).
 * Accessors store and return values as given; java.util.Date is mutable, so the getters hand out
 * the stored instance itself.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 我的直播列表项
 */
public class Live {

	private Integer liveid;
	private Integer courseId;
	private String title;
	private String courseName;
	private String courseThumbnail;
	private String publisherRealname;
	/**
	 * Start and end are independent fields; nothing here checks that endTime comes after
	 * startTime.
	 */
	private Date startTime;
	private Date endTime;

	public Integer getLiveid() {
		return liveid;
	}

	public void setLiveid(Integer liveid) {
		this.liveid = liveid;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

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

	public String getCourseThumbnail() {
		return courseThumbnail;
	}

	public void setCourseThumbnail(String courseThumbnail) {
		this.courseThumbnail = courseThumbnail;
	}

	public String getPublisherRealname() {
		return publisherRealname;
	}

	public void setPublisherRealname(String publisherRealname) {
		this.publisherRealname = publisherRealname;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
