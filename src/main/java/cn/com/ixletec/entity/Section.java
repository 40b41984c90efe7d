/*
 * Holds one school section with its subject list, decoded from the section-and-subject call
 * (business code 3001) that feeds the filter menu.
 */
package cn.com.ixletec.entity;

import java.util.List;

/**
 * 学段及其学科
 */
public class Section {

	private String sectionCode;
	private String sectionName;
	/**
	 * Set and returned by reference, so a caller inserting into this list changes the section
	 * itself.
	 */
	private List<Subject> subjects;

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public List<Subject> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<Subject> subjects) {
		this.subjects = subjects;
	}
}
