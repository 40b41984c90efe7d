/*
 * Backs a category drop-down with one text row per Category, showing its classification name.
 * addItems keeps the first list it receives and appends later lists to it. Each row's TextView is
 * stored as the view tag so recycled rows skip findViewById.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Category;

import java.util.List;

/**
 * 话题列表顶部的分类下拉框：每项显示分类名称
 */
public class TopLogSearchAdapter extends BaseAdapter {

	private Context context;
	public List<Category> datas;

	public TopLogSearchAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 第一次调用时直接使用传入的列表
	 */
	public void addItems(List<Category> list) {
		if (datas == null) {
			// The first list is kept by reference, so later addAll calls also grow the caller's
			// list.
			datas = list;
		} else {
			datas.addAll(list);
		}
	}

	@Override
	public int getCount() {
		// Stays at zero rows until addItems has been called.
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
			convertView = View.inflate(context, R.layout.top_log_search_adapter, null);
			nameTv = (TextView) convertView.findViewById(R.id.category_name_tv);
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		// Reads datas directly. This is only reached when getCount is above zero, which requires a
		// non-null list.
		nameTv.setText(datas.get(position).getClassificationName());
		return convertView;
	}
}
