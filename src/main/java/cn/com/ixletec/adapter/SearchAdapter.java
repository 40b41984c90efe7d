/*
 * Lists search terms, one text row per SearchBean, optionally coloured from a color resource id in
 * the bean. setList replaces the backing list. addItems appends to it, and on its first call it
 * keeps the passed list itself. Each row's single TextView serves directly as its tag for reuse.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.SearchBean;

import java.util.List;

/**
 * 搜索历史列表：每行显示一个搜索词，文字颜色为 SearchBean 中的颜色资源
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	public List<SearchBean> datas;

	public SearchAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<SearchBean> list) {
		this.datas = list;
	}

	/**
	 * 第一次调用时直接使用传入的列表
	 */
	public void addItems(List<SearchBean> list) {
		if (datas == null) {
			// The first list becomes the backing list by reference, so later appends also change
			// the caller's list.
			setList(list);
		} else {
			datas.addAll(list);
		}
	}

	@Override
	public int getCount() {
		// Shows zero rows while no list has been set.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_adapter, null);
			nameTv = (TextView) convertView.findViewById(R.id.search_name_tv);
			// The row has a single view, so the TextView itself is stored as the tag instead of a
			// holder object.
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		SearchBean bean = datas.get(position);
		nameTv.setText(bean.getName());
		// 未设置颜色时保留布局中的颜色
		if (bean.getTextColor() != 0) {
			// getTextColor holds a color resource id, not a color value, so it is resolved through
			// Resources.getColor.
			nameTv.setTextColor(context.getResources().getColor(bean.getTextColor()));
		}
		return convertView;
	}
}
