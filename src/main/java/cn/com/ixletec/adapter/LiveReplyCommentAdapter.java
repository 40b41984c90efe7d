/*
 * Shows the replies under a live-session comment and lets the signed-in user delete their own. A
 * row's delete area is visible only when currentUserId equals the reply's author id. Tapping it
 * opens a confirmation dialog whose positive button calls LiveService.delReplyComment, and a
 * result of "1" under the success code removes the reply and refreshes the list. Tapping a row's
 * reply area goes through this adapter's own onClick to the ClickCallBack, with the row position
 * stored in that view's tag. setCurrentUserId and SetClickCallBack must be called before rows are
 * shown or tapped, since getView and onClick use their values without null checks.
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
import cn.com.ixletec.entity.LiveReplyComment;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.CustomConfirmDialog;

import java.util.List;

public class LiveReplyCommentAdapter extends BaseListAdapter implements View.OnClickListener {

    public Context context;
    public List<LiveReplyComment> datas;
    /**
     * Id of the signed-in user; compared with each reply's author id to decide who may delete it,
     * and sent along with the delete request.
     */
    private Integer currentUserId;
    /**
     * Receives taps on every row's reply area; the tapped view carries its row position as its
     * tag.
     */
    private ClickCallBack clickCallBack;

    public void SetClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public Integer getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(Integer currentUserId) {
        this.currentUserId = currentUserId;
    }

    public LiveReplyCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * With no list yet, the passed list becomes the backing list itself; afterwards pages are
     * appended to it, and callers must call notifyDataSetChanged themselves.
     */
    public void addItems(List<LiveReplyComment> liveReplyComments) {
        if (datas == null) {
            setList(liveReplyComments);
        } else {
            datas.addAll(liveReplyComments);
        }
    }

    public void setList(List<LiveReplyComment> liveReplyComments) {
        this.datas = liveReplyComments;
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
        final LiveReplyComment liveReplyComment = datas.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_reply_comment_list_item, null);
            holder = new ViewHolder();
            holder.replyAuthorTv = (TextView) convertView.findViewById(R.id.reply_author_tv);
            holder.replyCreateDateTv = (TextView) convertView.findViewById(R.id.reply_createDate_tv);
            holder.replyContentTv = (TextView) convertView.findViewById(R.id.reply_comment_content_tv);
            holder.deleteReplyLinear = (LinearLayout) convertView.findViewById(R.id.reply_delete_linear);
            holder.replyCommentLinear = (LinearLayout) convertView.findViewById(R.id.comment_reply_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.replyAuthorTv.setText(liveReplyComment.getReplierName() + " 回复 " + liveReplyComment.getReferenceName());
        holder.replyCreateDateTv.setText(DateUtils.convertDateToString(liveReplyComment.getReplyTime(), "yyyy-MM-dd HH:mm"));
        holder.replyContentTv.setText(liveReplyComment.getReplyContent());
        // equals is called on currentUserId, so it must be set first; a reply whose author id is
        // null simply gets the delete area hidden.
        if (currentUserId.equals(liveReplyComment.getReplierId())) {
            // A recycled row may have had the delete button hidden
            holder.deleteReplyLinear.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so it captures this row's reply, not the one a
            // recycled view showed before.
            holder.deleteReplyLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(context);
                    builder.setMessage("确定要删除这个回复吗?");
                    builder.setTitle("删除确认");
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is dismissed before the request starts, so the outcome is
                            // reported only through the toasts below.
                            LiveService.delReplyComment(liveReplyComment.getId(), currentUserId, new ServiceCallBack<Object>() {
                                @Override
                                public void onSuccess(String code, Object result) {
                                    super.onSuccess(code, result);
                                    // Success code with result "1" means deleted and "0" means the
                                    // server refused; any other result, including null, shows
                                    // nothing. Every other code is reported as a network error.
                                    if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                                        if (result != null && result.toString().equals("1")) {
                                            // Removes the captured reply object rather than a
                                            // position, so the right item goes even if the list
                                            // shifted after the row was bound.
                                            datas.remove(liveReplyComment);
                                            notifyDataSetChanged();
                                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                        } else if (result != null && result.toString().equals("0")) {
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
        } else {
            // INVISIBLE hides the button but keeps its space in the row.
            holder.deleteReplyLinear.setVisibility(View.INVISIBLE);
        }
        // One listener, the adapter itself, serves all rows, and the tag set next lets the
        // callback tell which row was tapped. The tag goes on the reply area, not the row view, so
        // it does not replace the ViewHolder stored on the row.
        holder.replyCommentLinear.setOnClickListener(this);
        holder.replyCommentLinear.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Forwards the tapped reply area unchanged; its tag holds the row position as an Integer.
        clickCallBack.replyClick(v);
    }

    private class ViewHolder {
        TextView replyAuthorTv;
        TextView replyCreateDateTv;
        TextView replyContentTv;
        LinearLayout deleteReplyLinear;
        LinearLayout replyCommentLinear;
    }

    public interface ClickCallBack {
        public void replyClick(View v);
    }
}
