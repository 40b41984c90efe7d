/*
 * Plain data holder for one activity in a list. It carries ids, names, date text, place, a status
 * label, a membership flag and its link entries, each with a getter and setter. Numbers are boxed
 * Integers, so an unset field stays null. Unboxing one, as in getIsMember() == 1, then throws
 * NullPointerException.
 */
package cn.com.ixletec.entity;

import java.util.List;

/**
 * 活动列表项
 */
public class Act {

	private Integer activityId;
	private Integer templateId;
	private String activityName;
	private String templateName;
	/**
	 * The date is kept as a String, so no date parsing or formatting happens in this class.
	 */
	private String actDateStr;
	private String initiatorName;
	private String location;
	/** 状态文字：正在进行、未开始、已结束 */
	private String activityStatus;
	/** 1 是活动成员，0 不是 */
	private Integer isMember;
	/**
	 * The entries are ActLink objects; this class names the list linksVo, while ActDetail names it
	 * links.
	 */
	private List<ActLink> linksVo;

	public Integer getActivityId() {
		return activityId;
	}

	public void setActivityId(Integer activityId) {
		this.activityId = activityId;
	}

	public Integer getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}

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

	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	public Integer getIsMember() {
		return isMember;
	}

	public void setIsMember(Integer isMember) {
		this.isMember = isMember;
	}

	public List<ActLink> getLinksVo() {
		return linksVo;
	}

	public void setLinksVo(List<ActLink> linksVo) {
		this.linksVo = linksVo;
	}
}
