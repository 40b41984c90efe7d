package cn.com.ixletec.adapter;

import android.widget.BaseAdapter;

import cn.com.ixletec.constant.AppConstant;

/**
 * 分页列表适配器基类：记录当前页码和总条数
 */
public abstract class BaseListAdapter extends BaseAdapter {

	private int pageNo = 1;
	private Integer totalSize;

	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public void setTotalSize(Integer totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * 还有下一页时翻到下一页并返回 true
	 */
	public boolean next() {
		if (totalSize != null && pageNo * AppConstant.DEFAULT_PAGE_SIZE < totalSize) {
			pageNo++;
			return true;
		}
		return false;
	}
}
