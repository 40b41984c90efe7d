/*
 * Lists comments on a post, each with the commenter's avatar, name, time and text; tapping the
 * commenter's area opens that user's home page. Data arrives through setList or addItems, where
 * the first addItems adopts the given list itself and later calls append to it, and callers must
 * call notifyDataSetChanged. Rows are reused through a ViewHolder stored in each row's tag, and
 * the avatar is loaded by ImageLoader from an address built by TeacherApplication.getRspImgUri.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.personal.OtherHomeActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.LogComment;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LogCommentListAdapter extends BaseListAdapter {

    public Context context;
    public List<LogComment> datas;

    public LogCommentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends into the current list, which may be the very list a caller passed earlier; nothing
     * is redrawn here.
     */
    public void addItems(List<LogComment> logComments) {
        if (datas == null) {
            setList(logComments);
        } else {
            datas.addAll(logComments);
        }
    }

    public void setList(List<LogComment> logComments) {
        this.datas = logComments;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final LogComment logComment = datas.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.log_comment_item_list, null);
            holder = new ViewHolder();
            holder.imageView = (RoundImageView) convertView.findViewById(R.id.img_log_comment);
            holder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            holder.commentDateStr = (TextView) convertView.findViewById(R.id.comment_dateStr);
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            holder.layoutUser = convertView.findViewById(R.id.layoutUser);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Called on every bind so a recycled row's image view is pointed at the current
        // commenter's avatar.
        ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(logComment.getUserId(), null), holder.imageView);
        holder.commentName.setText(logComment.getRealName());
        // The date part comes from getCommentDate and the time from the second space-separated
        // token of getFormatDate, so a formatted value of the form "D T" contributes " T";
        // getFormatDate must contain a space, or index 1 does not exist.
        holder.commentDateStr.setText(DateUtils.convertDateToString(logComment.getCommentDate(), "yyyy-MM-dd") + " "
                + logComment.getFormatDate().split(" ")[1]);
        holder.commentContent.setText(logComment.getContent());

        // Replaced on each bind so the click opens the home page of this row's commenter, passed
        // as the userId extra to OtherHomeActivity.
        holder.layoutUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherHomeActivity.class);
                intent.putExtra("userId", logComment.getUserId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public RoundImageView imageView;
        public TextView commentName;
        public TextView commentDateStr;
        public TextView commentContent;
        public View layoutUser;
    }
}
