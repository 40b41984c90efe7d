/*
 * Shares one shape between two lists: search history uses name and textColor, while the
 * activity-template filter uses templateId and templateName, so each use leaves the other pair
 * unset.
 */
package cn.com.ixletec.entity;

/**
 * 搜索历史项，也用作活动模板筛选项
 */
public class SearchBean {

	private String name;
	/** 颜色资源 id */
	private int textColor;
	/**
	 * Boxed, unlike textColor, so an unset template id reads null rather than 0.
	 */
	private Integer templateId;
	private String templateName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public Integer getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Integer templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
}
