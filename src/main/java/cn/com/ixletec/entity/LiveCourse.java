/*
 * Describes one live course for list and detail views: id and title, thumbnail, publisher name,
 * scheduled start and end, entry buffer, member count, visibility rule, paid flag and price, and
 * lesson counts. Fields are boxed types, so any of them can be null when not set, and the
 * accessors pass values through unchanged.
 */
package cn.com.ixletec.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 直播课程
 */
public class LiveCourse {

	private Integer id;
	private String title;
	private String courseThumbnail;
	private String publisherRealname;
	private Date startTime;
	private Date endTime;
	/** 开课前可以进入直播的分钟数 */
	private Integer bufferTime;
	private Integer memberCount;
	/** 0 游客可看，其他需登录并报名 */
	private Integer displayForm;
	/**
	 * Boxed Boolean: it is null when not set, so unboxing it directly in a condition would throw a
	 * NullPointerException.
	 */
	private Boolean isPay;
	/**
	 * BigDecimal keeps prices exact in decimal, so 0.1 plus 0.2 compares equal to 0.3 with
	 * compareTo, which a double would not.
	 */
	private BigDecimal price;
	/** 名称的拼写与服务端一致 */
	private Integer totoalLessonCount;
	private Integer liveCount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public Integer getBufferTime() {
		return bufferTime;
	}

	public void setBufferTime(Integer bufferTime) {
		this.bufferTime = bufferTime;
	}

	public Integer getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	public void setDisplayForm(Integer displayForm) {
		this.displayForm = displayForm;
	}

	public Boolean getIsPay() {
		return isPay;
	}

	public void setIsPay(Boolean isPay) {
		this.isPay = isPay;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getTotoalLessonCount() {
		return totoalLessonCount;
	}

	public void setTotoalLessonCount(Integer totoalLessonCount) {
		this.totoalLessonCount = totoalLessonCount;
	}

	public Integer getLiveCount() {
		return liveCount;
	}

	public void setLiveCount(Integer liveCount) {
		this.liveCount = liveCount;
	}
}
