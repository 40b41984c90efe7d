/*
 * Describes one home-page focus image: its id, the image reference in focusImage, and where a tap
 * leads through outerUrl, outerUrlType and objectId. The accessors store and return values
 * unchanged, and no value of outerUrlType is interpreted here.
 */
package cn.com.ixletec.entity;

/**
 * 首页焦点图
 */
public class AppIndexFocus {

	private Integer id;
	private String focusImage;
	private String outerUrl;
	private Integer outerUrlType;
	private String objectId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFocusImage() {
		return focusImage;
	}

	public void setFocusImage(String focusImage) {
		this.focusImage = focusImage;
	}

	public String getOuterUrl() {
		return outerUrl;
	}

	public void setOuterUrl(String outerUrl) {
		this.outerUrl = outerUrl;
	}

	public Integer getOuterUrlType() {
		return outerUrlType;
	}

	public void setOuterUrlType(Integer outerUrlType) {
		this.outerUrlType = outerUrlType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
