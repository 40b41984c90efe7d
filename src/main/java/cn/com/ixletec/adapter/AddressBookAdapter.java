/*
 * Fills address-book rows with a member's unit, real name, role, avatar and a phone icon. The list
 * is supplied through setList or addItems and drawn in getView, which reuses inflated rows through
 * a ViewHolder kept in the view's tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.Member;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通讯录
 */
public class AddressBookAdapter extends BaseListAdapter {
	public List<Member> datas;
	private Context context;

	public AddressBookAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null datas adopts the given list itself; otherwise the members are appended to the current
	 * list.
	 */
	public void addItems(List<Member> members) {
		if (datas == null) {
			setList(members);
		} else {
			datas.addAll(members);
		}
	}

	public void setList(List<Member> list) {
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
		Member info = datas.get(position);
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and cached in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_book_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.userImage = (RoundImageView) convertView.findViewById(R.id.user_image);
			viewHolder.userRole = (TextView) convertView.findViewById(R.id.user_role);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);
			viewHolder.school = (TextView) convertView.findViewById(R.id.school_tv);
			viewHolder.phoneSatus = (ImageView) convertView.findViewById(R.id.phone_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.school.setText(info.getUnit());
		viewHolder.userName.setText(info.getRealName());
		// A member with no role is shown as "成员".
		if (info.getUserRole() == null) {
			viewHolder.userRole.setText("成员");
		} else {
			viewHolder.userRole.setText(info.getUserRole());
		}
		// The avatar URI is built from the member's user id, so getUserId must not be null.
		// ImageLoader loads it into the round image view.
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(info.getUserId().intValue(), null),
				viewHolder.userImage);
		ImageView phoneStatus = (ImageView) convertView.findViewById(R.id.phone_status);
		// The phone icon appears only when the mobile number is not blank. INVISIBLE keeps the
		// icon's space in rows without a number.
		if (StringUtils.isNotBlank(info.getMobile())) {
			phoneStatus.setVisibility(View.VISIBLE);
		} else {
			phoneStatus.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public class ViewHolder {
		public RoundImageView userImage;
		public TextView userRole;
		public TextView userName;
		public TextView school;
		public ImageView phoneSatus;
	}
}
