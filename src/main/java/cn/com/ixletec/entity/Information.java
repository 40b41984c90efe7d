/*
 * A workshop announcement list item: id, pinned flag, title, creation date, workshop name, type
 * name and a list of image URLs from its attachments. Accessors store and return references as
 * given, so attachmentsImageUrl is the very list object the caller passed in, and it stays null
 * when never set.
 */
package cn.com.ixletec.entity;

import java.util.Date;
import java.util.List;

/**
 * 工作坊公告
 */
public class Information {

	private Integer id;
	/**
	 * isTop is a boxed number; no value of it is given a meaning in this class.
	 */
	private Integer isTop;
	private String title;
	private Date createDate;
	private String workshopName;
	private String typeName;
	private List<String> attachmentsImageUrl;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getIsTop() {
		return isTop;
	}

	public void setIsTop(Integer isTop) {
		this.isTop = isTop;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getWorkshopName() {
		return workshopName;
	}

	public void setWorkshopName(String workshopName) {
		this.workshopName = workshopName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<String> getAttachmentsImageUrl() {
		return attachmentsImageUrl;
	}

	public void setAttachmentsImageUrl(List<String> attachmentsImageUrl) {
		this.attachmentsImageUrl = attachmentsImageUrl;
	}
}
