/*
 * Shows sign-in members one per row: avatar, real name and unit for each, plus the sign-in time
 * for members who have one. Pages of ScanUser arrive through addItems. getView recycles rows and
 * reads their child views from a ViewHolder kept in each row's tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.ScanUser;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 签到详情的成员列表：头像、姓名、单位，已签到的显示签到时间
 */
public class ScanUserAdapter extends BaseListAdapter {

	private Context context;
	public List<ScanUser> datas;

	public ScanUserAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 第一次调用时直接使用传入的列表
	 */
	public void addItems(List<ScanUser> list) {
		if (datas == null) {
			// The first list is kept by reference, not copied. Later addAll calls therefore grow
			// the caller's list too, so it must be mutable.
			datas = list;
		} else {
			datas.addAll(list);
		}
	}

	@Override
	public int getCount() {
		// Shows zero rows until addItems has been called.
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
			// A new row is inflated without a parent and its child views are cached in the tag.
			// Recycled rows then skip findViewById.
			convertView = View.inflate(context, R.layout.scan_user_adapter, null);
			holder = new ViewHolder();
			holder.userImage = (RoundImageView) convertView.findViewById(R.id.scan_user_image);
			holder.userName = (TextView) convertView.findViewById(R.id.scan_user_name_tv);
			holder.unit = (TextView) convertView.findViewById(R.id.scan_user_unit_tv);
			holder.scanTime = (TextView) convertView.findViewById(R.id.scan_user_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScanUser user = datas.get(position);
		holder.userName.setText(user.getRealName());
		holder.unit.setText(user.getUnit());
		// Visibility is set in both branches because a recycled row may still show the previous
		// member's time.
		if (user.getScanTime() != null) {
			holder.scanTime.setVisibility(View.VISIBLE);
			// The pattern gives minute precision, with the date and time separated by a space
			// after the "签到时间：" prefix.
			holder.scanTime.setText("签到时间：" + DateUtils.convertDateToString(user.getScanTime(), "yyyy-MM-dd HH:mm"));
		} else {
			holder.scanTime.setVisibility(View.GONE);
		}
		// The avatar URL is built from the user id with no size parameter. ImageLoader applies the
		// default options set in TeacherApplication.onCreate.
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(user.getUserId(), null), holder.userImage);
		return convertView;
	}

	private class ViewHolder {
		RoundImageView userImage;
		TextView userName;
		TextView unit;
		TextView scanTime;
	}
}
