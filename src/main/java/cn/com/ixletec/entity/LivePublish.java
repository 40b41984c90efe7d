/*
 * A live session the current user published: title, course name and thumbnail, member count,
 * scheduled start and end, the buffer before start, and the push URL for broadcasting. All values
 * go in and out through plain accessors, and the URL is kept as one string whose parameters are
 * not parsed here.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 我发布的直播列表项
 */
public class LivePublish {

	private String title;
	private String courseName;
	private String courseThumbnail;
	private Integer memberCount;
	private Date startTime;
	private Date endTime;
	/** 开始前可以开播的分钟数 */
	private Integer bufferTime;
	/** 推流地址，参数里带 userid、roomid、publishername、publisherpassword */
	private String pushUrl;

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

	public Integer getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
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

	public Integer getBufferTime() {
		return bufferTime;
	}

	public void setBufferTime(Integer bufferTime) {
		this.bufferTime = bufferTime;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}
}
