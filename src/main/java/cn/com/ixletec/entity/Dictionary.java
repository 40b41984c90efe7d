/*
 * A dictionary entry, such as a job title, used as a picker item.
 */
package cn.com.ixletec.entity;

import cn.com.ixletec.view.pickerview.model.IPickerViewData;

/**
 * 数据字典项（职称等）
 */
public class Dictionary implements IPickerViewData {

	private Integer id;
	private String dicName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDicName() {
		return dicName;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	/**
	 * The picker shows dicName unchanged; the id is not part of the shown text.
	 */
	@Override
	public String getPickerViewText() {
		return dicName;
	}
}
