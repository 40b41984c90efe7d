/*
 * Plain data holder for one link of an activity: its id, type code, template name, and progress as
 * a done count over a required count. For example, actualValue 2 and maxValue 5 mean 2 of 5 done.
 */
package cn.com.ixletec.entity;

/**
 * 活动环节
 */
public class ActLink {

	private Integer linkId;
	/** 环节类型：12 学习，9、11 研讨，10 作业，13 直播，其他为评价 */
	private Integer linkTypeId;
	private String templateLinkName;
	/** 已完成数 / 要求数 */
	private Integer actualValue;
	/**
	 * The required count. Any ratio built from it needs a null and zero check before dividing.
	 */
	private Integer maxValue;

	public Integer getLinkId() {
		return linkId;
	}

	public void setLinkId(Integer linkId) {
		this.linkId = linkId;
	}

	public Integer getLinkTypeId() {
		return linkTypeId;
	}

	public void setLinkTypeId(Integer linkTypeId) {
		this.linkTypeId = linkTypeId;
	}

	public String getTemplateLinkName() {
		return templateLinkName;
	}

	public void setTemplateLinkName(String templateLinkName) {
		this.templateLinkName = templateLinkName;
	}

	public Integer getActualValue() {
		return actualValue;
	}

	public void setActualValue(Integer actualValue) {
		this.actualValue = actualValue;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}
}
