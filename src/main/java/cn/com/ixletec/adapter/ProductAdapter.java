/*
 * Lists resources as a ranking, where each row shows the resource name, its view count, a
 * file-type icon and a rank mark. Rank comes purely from the row's position in the backing list,
 * so the caller must supply the list already in rank order. Data comes through setList or
 * addItems, and getView reuses rows through a ViewHolder kept in the view tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Resource;

import java.util.List;

public class ProductAdapter extends BaseListAdapter {

	public List<Resource> datas;
	private Context context;

	public ProductAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The first batch becomes the backing list itself, and later batches are appended to it.
	 */
	public void addItems(List<Resource> resourceList) {
		if (datas == null) {
			setList(resourceList);
		} else {
			datas.addAll(resourceList);
		}
	}

	public void setList(List<Resource> list) {
		this.datas = list;
	}

	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public android.view.View getView(int position, android.view.View convertView,
			android.view.ViewGroup parent) {
		Resource info = datas.get(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.product_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rank = (TextView) convertView.findViewById(R.id.rank_tv);
			viewHolder.rankImage = (ImageView) convertView.findViewById(R.id.rank_img);
			viewHolder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
			viewHolder.doctumentName = (TextView) convertView.findViewById(R.id.doctument_name);
			viewHolder.rankCount = (TextView) convertView.findViewById(R.id.rank_count_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.doctumentName.setText(info.getResourceName());
		// The view count is shown as a plain integer.
		viewHolder.rankCount.setText(Integer.toString(info.getViewCount()));
		// The icon is chosen by exact, case-sensitive match on the resource type. Unlisted or null
		// types get r_other.
		if (info.getResourceType() != null && info.getResourceType().equals("pdf")) {
			viewHolder.productImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.r_pdf));

		} else if (info.getResourceType() != null
				&& (info.getResourceType().equals("docx") || info.getResourceType().equals("doc"))) {
			viewHolder.productImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.r_word));

		} else if (info.getResourceType() != null
				&& (info.getResourceType().equals("xlsx") || info.getResourceType().equals("xls"))) {
			viewHolder.productImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.r_excel));

		} else if (info.getResourceType() != null && info.getResourceType().equals("ppt")) {
			viewHolder.productImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.r_ppt));
		} else if (info.getResourceType() != null
				&& (info.getResourceType().equals("zip") || info.getResourceType().equals("rar"))) {
			viewHolder.productImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.r_zip));

		} else {
			viewHolder.productImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.r_other));
		}

		// The first three positions show a medal image and hide the number. From position 3 on,
		// the number is shown instead as position plus one, so position 3 displays "4".
		if (position == 0) {
			viewHolder.rank.setVisibility(View.GONE);
			viewHolder.rankImage.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.rank_one));
		} else if (position == 1) {
			viewHolder.rank.setVisibility(View.GONE);
			viewHolder.rankImage.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.rank_two));
		} else if (position == 2) {
			viewHolder.rank.setVisibility(View.GONE);
			viewHolder.rankImage.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.rank_three));

		} else {
			// Every branch sets the visibility of both rank views, so a row recycled from a
			// top-three slot loses its image, and the reverse.
			viewHolder.rank.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setVisibility(View.GONE);
			viewHolder.rank.setText("" + (position + 1));
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView rankImage;

		public TextView rankCount;

		public TextView doctumentName;

		public TextView rank;

		public ImageView productImage;

	}
}
