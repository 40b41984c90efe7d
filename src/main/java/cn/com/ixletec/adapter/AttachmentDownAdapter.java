/*
 * Lists attachments by name and format and downloads one when its icon is tapped. Each row looks
 * for a local copy at research/<name>.<format> under external storage and picks its icon from
 * whether that file exists. Tapping a missing file starts FileUtil.download with the attachment's
 * uri, file name and id. The download callback then marks the row done and shows a toast.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Attachment;
import cn.com.ixletec.service.base.IFileDownCallBack;
import cn.com.ixletec.util.FileUtil;

import java.io.File;
import java.util.List;

public class AttachmentDownAdapter extends BaseAdapter {
	public List<Attachment> datas;
	public Context context;
	
	public AttachmentDownAdapter(Context context) {
		super();
		this.context = context;
	}
	/**
	 * The first batch becomes datas by reference; later batches are appended to it.
	 */
	public void addItems(List<Attachment> atts) {
		if (datas == null) {
			setList(atts);
		} else {
			datas.addAll(atts);
		}
	}

	public void setList(List<Attachment> list) {
		this.datas = list;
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
		final Attachment info = datas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.log_attachment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.attachmentTitle = (TextView) convertView.findViewById(R.id.attachment_title_tv);
			viewHolder.downImgView = (ImageView) convertView.findViewById(R.id.down_attachment_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title and the local file name both use name + "." + format. For example, name "plan"
		// and format "doc" give "plan.doc".
		viewHolder.attachmentTitle.setText(info.getName() + "." + info.getFormat());
		final File file = new File(Environment.getExternalStorageDirectory() + "/research/"  + info.getName()
				+ "." + info.getFormat());
		// The "ok" tag and down icon are set when the file exists and cleared otherwise, so a
		// recycled row keeps nothing from an earlier attachment.
		if(file.exists()){
			viewHolder.downImgView.setImageResource(R.drawable.down);
			viewHolder.downImgView.setTag("ok");
		} else {
			viewHolder.downImgView.setImageResource(android.R.drawable.ic_menu_save);
			viewHolder.downImgView.setTag(null);
		}
		viewHolder.info = info;
		// holder is captured so the download callback updates the row it started from, unless
		// that view has since been reused for another attachment.
		final ViewHolder holder = viewHolder;
		viewHolder.downImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Existence is checked again at tap time, so a file that appeared after the row
				// was bound only triggers the already-present toast.
				if(file.exists()){
					Toast.makeText(context, "文件夹已有此文件", Toast.LENGTH_SHORT).show();
				}else{
					// The download receives the attachment uri, the same file name used for the
					// local path, and the id cast to an int.
					FileUtil.download(info.getUri(), context, info.getName() + "." + info.getFormat(),
							(int) info.getId().longValue(), new IFileDownCallBack<File>() {
								@Override
								public void fileDownFinish(File t) {
									// This is a reference comparison: the icon changes only if
									// this holder still shows the same Attachment object. The
									// completion toast appears either way.
									if (holder.info == info) {
										holder.downImgView.setImageResource(R.drawable.down);
										holder.downImgView.setTag("ok");
									}
									Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
								}
								});
				}
					
				}
			});
		return convertView;
	}

	 public class ViewHolder {
		public ImageView downImgView;
		public TextView attachmentTitle;
		/**
		 * The attachment currently bound to this row. Download callbacks read it to tell whether
		 * the row has been reused.
		 */
		public Attachment info;
	}
}
