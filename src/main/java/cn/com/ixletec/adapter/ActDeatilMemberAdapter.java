package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.ActMember;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动详情的成员网格：头像和姓名
 */
public class ActDeatilMemberAdapter extends BaseAdapter {

	private Context context;
	public List<ActMember> datas;

	public ActDeatilMemberAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 第一次调用时直接使用传入的列表
	 */
	public void addItems(List<ActMember> list) {
		if (datas == null) {
			datas = list;
		} else {
			datas.addAll(list);
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.act_deatil_member_adapter, null);
			holder = new ViewHolder();
			holder.userImage = (RoundImageView) convertView.findViewById(R.id.member_image);
			holder.userName = (TextView) convertView.findViewById(R.id.member_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActMember member = datas.get(position);
		holder.userName.setText(member.getUserName());
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(member.getUserId(), null), holder.userImage);
		return convertView;
	}

	private class ViewHolder {
		RoundImageView userImage;
		TextView userName;
	}
}
