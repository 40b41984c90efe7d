/*
 * A resource list item holding its name, a type string and a view count, each passed unchanged
 * through a getter and setter; viewCount is boxed and null until set.
 */
package cn.com.ixletec.entity;

/**
 * 资源
 */
public class Resource {

	private String resourceName;
	private String resourceType;
	private Integer viewCount;

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}
}
