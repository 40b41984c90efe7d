package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.ActMember;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动详情的成员网格：数据同活动成员列表（ActMemberListAdapter），每格只画头像和姓名
 */
public class ActDeatilMemberAdapter extends ActMemberListAdapter {

	public ActDeatilMemberAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.act_deatil_member_adapter, null);
		}
		ActMember member = datas.get(position);
		((TextView) convertView.findViewById(R.id.member_name_tv)).setText(member.getUserName());
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(member.getUserId(), null),
				(RoundImageView) convertView.findViewById(R.id.member_image));
		return convertView;
	}
}
