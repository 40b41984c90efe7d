/*
 * Holds one workshop's id, title, project and thumbnail for workshop lists.
 */
package cn.com.ixletec.entity;

/**
 * 工作坊
 */
public class WorkShop {

	/**
	 * Boxed Long; AddressBookService.findAddressBookList takes a primitive long, so passing a null
	 * id there throws NullPointerException on unboxing.
	 */
	private Long workGroupId;
	private String title;
	private String project;
	private String workgroupThumbnail;

	public Long getWorkGroupId() {
		return workGroupId;
	}

	public void setWorkGroupId(Long workGroupId) {
		this.workGroupId = workGroupId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getWorkgroupThumbnail() {
		return workgroupThumbnail;
	}

	public void setWorkgroupThumbnail(String workgroupThumbnail) {
		this.workgroupThumbnail = workgroupThumbnail;
	}
}
