/*
 * A log category: its id plus its display name.
 */
package cn.com.ixletec.entity;

/**
 * 日志分类
 */
public class Category {

	private Integer id;
	private String classificationName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getClassificationName() {
		return classificationName;
	}

	public void setClassificationName(String classificationName) {
		this.classificationName = classificationName;
	}

	/**
	 * 下拉框（ArrayAdapter）显示分类名称
	 */
	@Override
	public String toString() {
		// Returns classificationName unchanged; the id is not part of the shown text, so two
		// categories with the same name look alike in a list.
		return classificationName;
	}
}
