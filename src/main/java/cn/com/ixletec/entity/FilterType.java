/*
 * Holds one entry of a two-level filter as public fields with no accessors.
 */
package cn.com.ixletec.entity;

import java.util.List;

/**
 * 两级筛选列表的一项：左边显示 desc，右边列出 child
 */
public class FilterType {

	public String desc;
	public List<String> child;
}
