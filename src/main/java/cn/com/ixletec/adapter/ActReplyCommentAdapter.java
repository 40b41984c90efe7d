/*
 * Shows replies to a comment as list rows and lets the signed-in user delete their own replies.
 * Callers supply rows through setList or addItems. They must set currentUserId before rows are
 * drawn, because getView compares it with each reply's user id. referenceName fills the part of
 * the author line after "回复". A delete goes through a confirmation dialog and then
 * ActService.delCommentReply. The reply is removed from datas and the list redrawn only when the
 * status is a success and the result is "1".
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.ActReplyComment;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.CustomConfirmDialog;

import java.util.List;

/**
 * 活动评论回复适配器
 */
public class ActReplyCommentAdapter extends BaseListAdapter {
	/**
	 * Backing list, held by reference. It is null until the first setList or addItems, and
	 * getCount reports 0 while it is null.
	 */
	public List<ActReplyComment> datas;
	private Context context;
	private String referenceName;
	private Integer currentUserId;

	public String getReferenceName() {
		return referenceName;
	}

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	public Integer getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(Integer currentUserId) {
		this.currentUserId = currentUserId;
	}

	public ActReplyCommentAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The first batch becomes datas itself. Later batches are appended to that same list object,
	 * so the caller's first list grows too.
	 */
	public void addItems(List<ActReplyComment> comments) {
		if (datas == null) {
			setList(comments);
		} else {
			datas.addAll(comments);
		}
	}

	public void setList(List<ActReplyComment> list) {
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

	/**
	 * Row ids are just positions, so a row's id changes when an earlier reply is deleted.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActReplyComment info = datas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.live_reply_comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.replyAuthorTv = (TextView) convertView.findViewById(R.id.reply_author_tv);
			viewHolder.replyCreateDateTv = (TextView) convertView.findViewById(R.id.reply_createDate_tv);
			viewHolder.replyContentTv = (TextView) convertView.findViewById(R.id.reply_comment_content_tv);
			viewHolder.deleteReplyLinear = (LinearLayout) convertView.findViewById(R.id.reply_delete_linear);
			viewHolder.replyCommentLinear = (LinearLayout) convertView.findViewById(R.id.comment_reply_linear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The nested reply area is hidden on every bind, so reply rows never show it.
		viewHolder.replyCommentLinear.setVisibility(View.GONE);
		viewHolder.replyAuthorTv.setText(info.getNickname() + " 回复 "+referenceName);
		viewHolder.replyCreateDateTv.setText(DateUtils.convertDateToString(info.getReplyDate(), "yyyy-MM-dd HH:mm"));
		viewHolder.replyContentTv.setText(info.getReplyContent());
		// currentUserId must be non-null here. Only the reply's own author gets the delete
		// control.
		if(currentUserId.equals(info.getUserId())){
			viewHolder.deleteReplyLinear.setVisibility(View.VISIBLE);
			viewHolder.deleteReplyLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(context);
					builder.setMessage("确定要删除这个回复吗?");
					builder.setTitle("删除确认");
					builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The server is asked to delete by repTopicId. info is the row object
							// captured at bind time, so the removal below targets that reply even
							// if the row view has since been recycled.
							ActService.delCommentReply(info.getRepTopicId(), new ServiceCallBack<String>() {
								
								@Override
								public void onSuccess(String statusCode, String result) {
									super.onSuccess(statusCode, result);
									if (AppConstant.SUCCESS_STATUS_CODE.equals(statusCode)) {
										// Result "1" removes the reply and redraws the list, and
										// "0" shows a failure toast. Any other result leaves the
										// list unchanged and shows no message.
										if(result!=null && result.equals("1")){
											datas.remove(info);
											notifyDataSetChanged();
											Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
										}else if(result!=null &&result.equals("0")){
											Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(context, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
									}
								}
										
									});
								}
							});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the control's space in the row when the reply
			// belongs to someone else.
			viewHolder.deleteReplyLinear.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView replyAuthorTv;
		TextView replyCreateDateTv;
		TextView replyContentTv;
		LinearLayout deleteReplyLinear;
		LinearLayout replyCommentLinear;
	}
}
