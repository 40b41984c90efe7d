/*
 * Holds one workshop type as a string id and name; compare typeId with equals, since it is text.
 */
package cn.com.ixletec.entity;

/**
 * 工作坊类型
 */
public class WorkShopType {

	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
