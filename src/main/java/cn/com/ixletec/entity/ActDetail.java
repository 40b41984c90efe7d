/*
 * Plain data holder for one activity's detail page: the list fields plus subject info,
 * arrangements, read and active counts, links and members. Unlike Act, activityStatus here is a
 * number rather than a label. Status code written for one type cannot be reused for the other.
 */
package cn.com.ixletec.entity;

import java.util.List;

/**
 * 活动详情
 */
public class ActDetail {

	private String activityName;
	private String templateName;
	private String actDateStr;
	private String initiatorName;
	private String location;
	private String subjectInfo;
	/** 1 未开始，2 正在进行，3 已结束 */
	private Integer activityStatus;
	private String activityArrangements;
	/**
	 * Boxed like every number here, so it is null until set and must be checked before unboxing.
	 */
	private Integer isMember;
	/**
	 * Counts are boxed Integers, so a missing count reads as null rather than 0.
	 */
	private Integer readNum;
	private Integer activeNum;
	/**
	 * This list is named links, while Act names the same kind of list linksVo.
	 */
	private List<ActLink> links;
	/**
	 * Member entries of the activity; null until set.
	 */
	private List<ActMember> members;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getActDateStr() {
		return actDateStr;
	}

	public void setActDateStr(String actDateStr) {
		this.actDateStr = actDateStr;
	}

	public String getInitiatorName() {
		return initiatorName;
	}

	public void setInitiatorName(String initiatorName) {
		this.initiatorName = initiatorName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSubjectInfo() {
		return subjectInfo;
	}

	public void setSubjectInfo(String subjectInfo) {
		this.subjectInfo = subjectInfo;
	}

	public Integer getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(Integer activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getActivityArrangements() {
		return activityArrangements;
	}

	public void setActivityArrangements(String activityArrangements) {
		this.activityArrangements = activityArrangements;
	}

	public Integer getIsMember() {
		return isMember;
	}

	public void setIsMember(Integer isMember) {
		this.isMember = isMember;
	}

	public Integer getReadNum() {
		return readNum;
	}

	public void setReadNum(Integer readNum) {
		this.readNum = readNum;
	}

	public Integer getActiveNum() {
		return activeNum;
	}

	public void setActiveNum(Integer activeNum) {
		this.activeNum = activeNum;
	}

	public List<ActLink> getLinks() {
		return links;
	}

	public void setLinks(List<ActLink> links) {
		this.links = links;
	}

	public List<ActMember> getMembers() {
		return members;
	}

	public void setMembers(List<ActMember> members) {
		this.members = members;
	}
}
