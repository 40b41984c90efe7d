package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.ResultVo;
import cn.com.ixletec.service.base.IFileUploadCallBack;
import cn.com.ixletec.util.FileUtil;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 待提交的附件列表：显示选择的文件名，并收集上传完成的附件
 */
public class AttachmentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * 已选择的文件名
	 */
	private List<String> fileNames = new ArrayList<String>();
	/**
	 * 已上传完成的附件，随保存一起提交
	 */
	public List<ResultVo> resultVos = new ArrayList<ResultVo>();

	public AttachmentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 添加选择的文件名，由调用方刷新列表
	 */
	public void addItem(String fileName) {
		fileNames.add(fileName);
	}

	/**
	 * 正在上传的文件数
	 */
	private int uploadingCount = 0;

	/**
	 * 列出选择的文件并上传，上传完成的记入 resultVos
	 */
	public void upload(File file) {
		addItem(file.getName());
		notifyDataSetChanged();
		uploadingCount++;
		FileUtil.uploadFile(file, context, new IFileUploadCallBack<String>() {
			@Override
			public void fileUploadFinish(String result) {
				uploadingCount--;
				// 上传失败时 result 为 null
				ResultVo vo = JsonUtils.toBean(result, ResultVo.class);
				if (vo != null && StringUtils.isNotBlank(vo.getUrl())) {
					// fid 为地址最后一段
					vo.setFid(vo.getUrl().substring(vo.getUrl().lastIndexOf("/") + 1));
					addResultVoItem(vo);
				}
			}
		});
	}

	public boolean isUploading() {
		return uploadingCount > 0;
	}

	/**
	 * 添加上传完成的附件
	 */
	public void addResultVoItem(ResultVo resultVo) {
		resultVos.add(resultVo);
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.attachment_adapter, null);
			nameTv = (TextView) convertView.findViewById(R.id.attachment_name_tv);
			convertView.setTag(nameTv);
		} else {
			nameTv = (TextView) convertView.getTag();
		}
		nameTv.setText(fileNames.get(position));
		return convertView;
	}
}
