/*
 * Draws the contribution leaderboard. Each row shows a member's name, unit, contribution score and
 * avatar, a rank, and activity, topic and resource counts. The rank comes from the row position,
 * so datas must already be in rank order. The first three positions get medal images and the rest
 * get a number. Rows are recycled through a ViewHolder stored in the view tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.Contribute;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 贡献榜
 */
public class ContributeAdapter extends BaseListAdapter {
	public List<Contribute> datas;
	private Context context;

	public ContributeAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The first batch becomes datas itself; later batches are appended to it.
	 */
	public void addItems(List<Contribute> contributes) {
		if (datas == null) {
			setList(contributes);
		} else {
			datas.addAll(contributes);
		}
	}

	public void setList(List<Contribute> list) {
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
		Contribute info = datas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contribution_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rank = (TextView) convertView.findViewById(R.id.rank_tv);
			viewHolder.rankImage = (ImageView) convertView.findViewById(R.id.rank_img);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);
			viewHolder.authorImage = (RoundImageView) convertView.findViewById(R.id.user_image);
			viewHolder.school = (TextView) convertView.findViewById(R.id.school_tv);
			viewHolder.rankCount = (TextView) convertView.findViewById(R.id.rank_count_tv);
			viewHolder.actCount = (TextView) convertView.findViewById(R.id.act_count_tv);
			viewHolder.topicCount = (TextView) convertView.findViewById(R.id.topic_count_tv);
			viewHolder.resourceCount = (TextView) convertView.findViewById(R.id.resource_count_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.userName.setText(info.getRealName());
		viewHolder.school.setText(info.getUnit());
		// getContribute must be non-null. It is printed via intValue, so only the whole-number
		// part of the score is shown.
		viewHolder.rankCount.setText(Integer.toString(info.getContribute().intValue()));
		// The avatar URI is built from the user id, which must be non-null.
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(info.getUserId().intValue(), null),
				viewHolder.authorImage);
		// Positions 0, 1 and 2 swap the number for the rank_one, rank_two and rank_three images.
		// Every branch sets the visibility of both views, so a recycled row shows only the right
		// one.
		if (position == 0) {
			viewHolder.rank.setVisibility(View.GONE);
			viewHolder.rankImage.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_one));
		} else if (position == 1) {
			viewHolder.rank.setVisibility(View.GONE);
			viewHolder.rankImage.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_two));
		} else if (position == 2) {
			viewHolder.rank.setVisibility(View.GONE);
			viewHolder.rankImage.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_three));
		} else {
			viewHolder.rank.setVisibility(View.VISIBLE);
			viewHolder.rankImage.setVisibility(View.GONE);
			// Ranks are one-based: position 3 shows "4" and position 9 shows "10".
			viewHolder.rank.setText("" + (position + 1));
		}
		// A null count is shown as 0, for example "活动：0". Otherwise the label is followed by the
		// count's string form.
		viewHolder.actCount.setText(info.getActCount() != null ? "活动：" + info.getActCount() : "活动：0");
		viewHolder.topicCount.setText(info.getTopicCount() != null ? "话题：" + info.getTopicCount() : "话题：0");
		viewHolder.resourceCount.setText(info.getResourceCount() != null ? "资源：" + info.getResourceCount() : "资源：0");
		return convertView;
	}

	/**
	 * Caches the row's child views so each bind skips findViewById.
	 */
	public class ViewHolder {
		public TextView rank;
		public ImageView rankImage;
		public TextView userName;
		public RoundImageView authorImage;
		public TextView school;
		public TextView rankCount;
		public TextView actCount;
		public TextView resourceCount;
		public TextView topicCount;
	}
}
