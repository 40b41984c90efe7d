/*
 * Shows activity members as list rows with unit, name, role, an avatar loaded by ImageLoader from
 * the member's user id, and a phone icon. Row views are reused through a ViewHolder kept in the
 * view's tag. Unlike the other list adapters, it inflates through View.inflate with the stored
 * context, so setList only stores the data. addItems appends in place to the held list, or sets it
 * when none is held yet.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.ActMember;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description:活动成员列表Adapter
 */
public class ActMemberListAdapter extends BaseListAdapter {
	private Context context;
	public List<ActMember> datas;

	public ActMemberListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends into the list given earlier, so the caller's list grows too.
	 */
	public void addItems(List<ActMember> list) {
		if(this.datas==null){
			setList(list);
		}else{
			this.datas.addAll(list);
		}
	}
	public void setList(List<ActMember> list) {
		this.datas = list;
	}

	/**
	 * A null list means zero rows.
	 */
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final ActMember info=datas.get(position);
		if (convertView == null) {
			// Rows reuse the address book item layout.
			convertView = View.inflate(context, R.layout.address_book_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userImage=(RoundImageView) convertView.findViewById(R.id.user_image);
			viewHolder.userRole=(TextView) convertView.findViewById(R.id.user_role);
			viewHolder.userName=(TextView) convertView.findViewById(R.id.user_name_tv);
			viewHolder.school=(TextView) convertView.findViewById(R.id.school_tv);
			viewHolder.phoneSatus=(ImageView) convertView.findViewById(R.id.phone_status);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.school.setText(info.getUnit());
		viewHolder.userName.setText(info.getUserName());
		// A member with no role name is shown as "成员" (member).
		if (info.getUserRoleName() == null) {
			viewHolder.userRole.setText("成员");
		} else {
			viewHolder.userRole.setText(info.getUserRoleName());
		}
		//加载头像
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(info.getUserId(), null),
				viewHolder.userImage);
		// Looks up the same phone_status view the holder keeps as phoneSatus. INVISIBLE hides the
		// icon for a blank or missing number but keeps its space, so rows stay aligned.
		ImageView v = (ImageView)convertView.findViewById(R.id.phone_status);
		if (StringUtils.isNotBlank(info.getMobile())) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		public RoundImageView userImage;
		public TextView userRole, userName, school;
		public ImageView phoneSatus;
	}
}
