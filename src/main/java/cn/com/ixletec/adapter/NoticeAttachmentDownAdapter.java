/*
 * Feeds a list view with attachment rows, each showing a file name and an icon picked from the
 * attachment's format. Callers hand in data through setList or addItems. getView then inflates a
 * row or reuses one, keeps its child views in a ViewHolder stored as the row's tag, and fills them
 * from the Attachment at that position.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Attachment;

import java.util.List;

public class NoticeAttachmentDownAdapter extends BaseAdapter {
	public Context context;
	public List<Attachment> datas;

	public NoticeAttachmentDownAdapter(Context context) {
		this.context = context;
	}

	/**
	 * On the first call the given list itself becomes the backing list. Later calls append into
	 * that same list, so the list first passed in grows too.
	 */
	public void addItems(List<Attachment> list) {
		if (datas == null) {
			setList(list);
		} else {
			datas.addAll(list);
		}
	}

	public void setList(List<Attachment> list) {
		this.datas = list;
	}

	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows before any data arrives.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		Attachment info = datas.get(position);
		ViewHolder viewHolder = null;

		// A row is inflated only when there is none to recycle. The holder saved in the tag spares
		// the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.notice_detai_attachment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.attachmentImage = (ImageView) convertView.findViewById(R.id.attachment_image);
			viewHolder.doctumentName = (TextView) convertView.findViewById(R.id.doctument_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Name and format are joined with a dot, so name "plan" with format "pdf" is shown as
		// "plan.pdf".
		viewHolder.doctumentName.setText(info.getName() + "." + info.getFormat());

		// Only exact, case-sensitive matches on the listed formats pick a specific icon; any other
		// format, including null, falls through to r_other. Every branch sets an icon, so a
		// recycled row never keeps the previous row's icon.
		if (info.getFormat() != null && info.getFormat().equals("pdf")) {
			viewHolder.attachmentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.r_pdf));
		} else if (info.getFormat() != null && (info.getFormat().equals("docx") || info.getFormat().equals("doc"))) {
			viewHolder.attachmentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.r_word));
		} else if (info.getFormat() != null && (info.getFormat().equals("xlsx") || info.getFormat().equals("xls"))) {
			viewHolder.attachmentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.r_excel));
		} else if (info.getFormat() != null && info.getFormat().equals("ppt")) {
			viewHolder.attachmentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.r_ppt));
		} else if (info.getFormat() != null && (info.getFormat().equals("zip") || info.getFormat().equals("rar"))) {
			viewHolder.attachmentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.r_zip));
		} else {
			viewHolder.attachmentImage.setImageDrawable(context.getResources().getDrawable(R.drawable.r_other));
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView attachmentImage;

		public TextView doctumentName;

	}
}
