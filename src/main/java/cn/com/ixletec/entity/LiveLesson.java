/*
 * One scheduled lesson of a live course: its id, section name, the publisher's id and name, start
 * and end time, and the view URL. Values are kept as given through plain accessors; the URL is
 * stored as a whole string, and none of its parameters are parsed or checked here.
 */
package cn.com.ixletec.entity;

import java.util.Date;

/**
 * 直播课次
 */
public class LiveLesson {

	private Integer id;
	private String courseSectionName;
	private Integer publisherId;
	private String publisherName;
	/**
	 * Dates are mutable, and the getter returns the stored object, so changing it changes this
	 * lesson too.
	 */
	private Date startTime;
	private Date endTime;
	/** 观看地址，参数里带 userid、roomid、viewername、viewertoken */
	private String viewUrl;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCourseSectionName() {
		return courseSectionName;
	}

	public void setCourseSectionName(String courseSectionName) {
		this.courseSectionName = courseSectionName;
	}

	public Integer getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(Integer publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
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

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}
}
