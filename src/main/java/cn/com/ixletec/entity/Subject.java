/*
 * Holds one subject's code and display name; Section keeps a list of these under each school
 * section.
 */
package cn.com.ixletec.entity;

/**
 * 学科
 */
public class Subject {

	private String subjectCode;
	private String subjectName;

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
