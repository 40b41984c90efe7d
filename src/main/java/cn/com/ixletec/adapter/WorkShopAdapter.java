/*
 * Lists workshops as rows with a thumbnail, two text lines and a selection mark. The backing list
 * is set or extended in the same way as the other list adapters, and getView recycles rows through
 * a tagged ViewHolder. adapterType decides whether the mark is used: type 0 compares each row's
 * workshop id with one stored in SharedPreferences and shows the mark on the match, while any
 * other type removes the mark from the layout.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.WorkShop;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WorkShopAdapter extends BaseListAdapter {
	public List<WorkShop> datas;
	private Context context;
	/**
	 * Must be set before rows are bound, because getView compares it with 0 after unboxing it.
	 */
	private Integer adapterType;
	public Integer getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(Integer adapterType) {
		this.adapterType = adapterType;
	}

	public WorkShopAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends into the held list when there is one; otherwise adopts the given list as the backing
	 * list.
	 */
	public void addItems(List<WorkShop> list) {
		if (datas == null) {
			setList(list);
		} else {
			datas.addAll(list);
		}
	}

	public void setList(List<WorkShop> list) {
		datas = list;
	}

	@Override
	public int getCount() {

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
		WorkShop info = datas.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.work_shop_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.workShopImage = (ImageView) convertView
					.findViewById(R.id.work_shop_image);
			viewHolder.workShopName = (TextView) convertView
					.findViewById(R.id.work_shop_name);

			viewHolder.workShopProject = (TextView) convertView
					.findViewById(R.id.project_name);
			
			viewHolder.selectStatus = (ImageView) convertView
					.findViewById(R.id.work_shop_select_status);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(info.getWorkgroupThumbnail(),
				viewHolder.workShopImage);
		viewHolder.workShopName.setText(info.getProject());
		// The second line shows getTitle after a fixed label prefix.
		viewHolder.workShopProject.setText("所属项目："+ info.getTitle());
		// For type 0, rows keep the mark's space and toggle it between VISIBLE and INVISIBLE, so
		// text does not shift as the selection changes.
		if (adapterType == 0) {
			// Mark the currently selected workshop
			SharedPreferences sharedPre = context
					.getSharedPreferences("workShopId",
							Context.MODE_PRIVATE);
			// The stored id is read on every bind; when nothing was saved it defaults to 0.
			Long workShopId = sharedPre.getLong("workShopId",
					0);
			if (workShopId.equals(info.getWorkGroupId())) {
				viewHolder.selectStatus.setVisibility(View.VISIBLE);
			} else {
				viewHolder.selectStatus.setVisibility(View.INVISIBLE);
			}
		} else {
			// GONE, unlike INVISIBLE, also frees the space the mark would take.
			viewHolder.selectStatus.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView workShopImage;
		public TextView workShopName;
		public TextView workShopProject;
		public ImageView selectStatus;
	}
}
