/*
 * Binds a list of LiveComment entries to list rows, filling in each row's avatar, nickname, time,
 * content and reply count. Callers load data page by page through addItems, or replace it with
 * setList, and should set currentUserId and liveCourseId before rows are drawn, because getView
 * reads both. When the row's author matches currentUserId, the row shows a delete area. Taps on it
 * go through this adapter's onClick to the registered ClickCallBack, with the row position stored
 * as the view's tag. The reply area opens LiveReplyCommentActivity if
 * TeacherApplication.checkLogin passes, and LoginActivity otherwise.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.live.LiveReplyCommentActivity;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.LiveComment;
import cn.com.ixletec.util.DateUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveCommentAdapter extends BaseListAdapter implements
		View.OnClickListener {

	public Context context; // 执行环境的上下文
	/**
	 * Compared with each comment's userId in getView; while this is null, equals never matches, so
	 * every row hides its delete area.
	 */
	private Integer currentUserId;
	/**
	 * Sent unchanged as the "liveCourseId" extra to the reply screen.
	 */
	private Integer liveCourseId;
	/**
	 * Must be set through SetClickCallBack before any delete area is tapped, because onClick calls
	 * it directly.
	 */
	private ClickCallBack clickCallBack;

	public void SetClickCallBack(ClickCallBack callBack) {
		this.clickCallBack = callBack;
	}

	public Integer getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(Integer currentUserId) {
		this.currentUserId = currentUserId;
	}

	public Integer getLiveCourseId() {
		return liveCourseId;
	}

	public void setLiveCourseId(Integer liveCourseId) {
		this.liveCourseId = liveCourseId;
	}

	public LiveCommentAdapter(Context context) {
		this.context = context;
	}

	public List<LiveComment> datas;

	// 添加数据，每次分页获取数据时调用
	public void addItems(List<LiveComment> newInfos) {
		// The first page keeps the caller's list object itself, and later pages are appended into
		// that same object, so the caller's list grows too.
		if (datas == null) {
			setList(newInfos);
		} else {
			datas.addAll(newInfos);
		}
	}

	// 设置数据
	public void setList(List<LiveComment> infos) {
		datas = infos;
	}

	// 获取当前终端展示的数据量
	public int getCount() {
		int count = 0;
		if (datas == null) {
			count = 0;
		} else {
			count = datas.size();
		}
		return count;
	}

	// 根据索引获取数据
	public Object getItem(int position) {
		return datas.get(position);
	}

	// 获取数据的id
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when items are inserted ahead of a row.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// 从数据的list中根据索引获取数据实体
		final LiveComment liveComment = datas.get(position);
		final ViewHolder viewHolder;
		// 解析视图，找到布局中对应的控件

		if (convertView == null) {

			// Inflated without a parent; the holder is stored as the tag so that recycled rows
			// skip the findViewById lookups.
			convertView = View.inflate(context, R.layout.live_comment_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.commentAuthorImg = (ImageView) convertView
					.findViewById(R.id.comment_author_img);

			viewHolder.commentAuthorTv = (TextView) convertView
					.findViewById(R.id.comment_author_tv);
			viewHolder.commentCreateDateTv = (TextView) convertView
					.findViewById(R.id.comment_createDate_tv);
			viewHolder.commentContentTv = (TextView) convertView
					.findViewById(R.id.comment_content_tv);
			viewHolder.deleteCommentLinear = (LinearLayout) convertView
					.findViewById(R.id.comment_delete_linear);
			viewHolder.replyCommentLinear = (LinearLayout) convertView
					.findViewById(R.id.comment_reply_linear);
			viewHolder.commentCountTv = (TextView) convertView
					.findViewById(R.id.comment_count_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The avatar URI comes from TeacherApplication.getRspImgUri using the author's userId, and
		// each bind starts a new load into the recycled ImageView.
		ImageLoader.getInstance().displayImage(
				TeacherApplication.getRspImgUri(liveComment.getUserId(), null),
				viewHolder.commentAuthorImg);
		viewHolder.commentAuthorTv.setText(liveComment.getNickName());
		viewHolder.commentCreateDateTv.setText(DateUtils.convertDateToString(
				liveComment.getCreateDate(), "yyyy-MM-dd HH:mm"));
		viewHolder.commentContentTv.setText(liveComment.getCommentContent());
		// A replyCount of 3, for example, shows as 回复(3).
		viewHolder.commentCountTv.setText("回复("
				+ liveComment.getReplyCount() + ")");
		if (liveComment.getUserId().equals(currentUserId)) {
			viewHolder.deleteCommentLinear.setOnClickListener(this);
			// The tag is rewritten on every bind because a recycled row may now be at a different
			// position, and the callback reads this tag to know which comment to delete.
			viewHolder.deleteCommentLinear.setTag(Integer.valueOf(position));
			viewHolder.deleteCommentLinear.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the delete area's space, so rows line up the same
			// with or without it.
			viewHolder.deleteCommentLinear.setVisibility(View.INVISIBLE);
		}
		
		// A fresh listener on each bind captures this row's liveComment, so a recycled row always
		// opens replies for the comment it currently shows.
		viewHolder.replyCommentLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TeacherApplication.checkLogin(context)) {
					Intent intent = new Intent(context,
							LiveReplyCommentActivity.class);
					intent.putExtra("liveComment", liveComment);
					intent.putExtra("liveCourseId", liveCourseId);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	@Override
	public void onClick(View v) {
		clickCallBack.deleteClick(v);
	}

	public interface ClickCallBack {
		public void deleteClick(View view);
	}

	private class ViewHolder {
		ImageView commentAuthorImg;// 发送评论用户头像
		TextView commentAuthorTv;// 发送评论用户昵称
		TextView commentCreateDateTv;// 用户评论时间
		TextView commentContentTv;// 评论内容
		TextView commentCountTv;// 回复条数
		LinearLayout deleteCommentLinear;// 删除评论
		LinearLayout replyCommentLinear;// 回复评论
	}

}
