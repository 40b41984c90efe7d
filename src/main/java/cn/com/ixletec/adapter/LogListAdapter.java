/*
 * Renders a list of posts: author avatar, title, author name, creation date, praise, comment and
 * read counts, and a category label tinted with the category's color. setList replaces the backing
 * list and addItems appends a page, adopting the given list itself when none is set; callers
 * refresh the view. getView fills a recycled row through the ViewHolder in its tag and also
 * records the post id on that holder, so code holding the row view can find which post it shows.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.Log;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 贴子
 */
public class LogListAdapter extends BaseListAdapter {

    public Context context;
    public List<Log> datas;

    public LogListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends into the current list, which may be the list a caller passed earlier; nothing is
     * redrawn until notifyDataSetChanged.
     */
    public void addItems(List<Log> logs) {
        if (datas == null) {
            setList(logs);
        } else {
            datas.addAll(logs);
        }
    }

    public void setList(List<Log> logs) {
        this.datas = logs;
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
        Log info = datas.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.log_item_list, null);
            holder = new ViewHolder();
            holder.imgAuthor = (RoundImageView) convertView.findViewById(R.id.image_log);
            holder.tvLogName = (TextView) convertView.findViewById(R.id.log_name);
            holder.tvAuthorName = (TextView) convertView.findViewById(R.id.log_author);
            holder.tvCreateDateStr = (TextView) convertView.findViewById(R.id.log_createDate);
            holder.tvPraiseCount = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.tvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.tvReadCount = (TextView) convertView.findViewById(R.id.tv_read);
            holder.tvCategoryColor = (TextView) convertView.findViewById(R.id.category_color);
            holder.tvLogCategory = (TextView) convertView.findViewById(R.id.logCategory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row's image view shows the current author's avatar.
        ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(info.getUserId(), null), holder.imgAuthor);
        holder.tvLogName.setText(info.getTitle());
        holder.tvAuthorName.setText(info.getUserName());
        holder.tvCreateDateStr.setText(DateUtils.convertDateToString(info.getCreateDate(), "yyyy-MM-dd"));
        // Concatenating with an empty string turns each count into text; setText given a bare int
        // would read it as a string resource id instead.
        holder.tvPraiseCount.setText(info.getSupportTimes() + "");
        holder.tvCommentCount.setText(info.getCommentTimes() + "");
        holder.tvReadCount.setText(info.getClickTimes() + "");
        // getCategoryColor must be a color resource id, not an ARGB value, because it is resolved
        // through getResources().getColor; the same color fills the category strip and tints the
        // category text.
        holder.tvCategoryColor.setBackgroundColor(context.getResources().getColor(info.getCategoryColor()));
        holder.tvLogCategory.setText(info.getCategoryName());
        holder.tvLogCategory.setTextColor(context.getResources().getColor(info.getCategoryColor()));
        // Set on every bind so a recycled row's holder always names the post it currently shows.
        holder.id=info.getId();
        return convertView;
    }

    public class ViewHolder {
        public RoundImageView imgAuthor;
        public TextView tvLogName;
        public TextView tvAuthorName;
        public TextView tvCreateDateStr;
        public TextView tvPraiseCount;
        public TextView tvCommentCount;
        public TextView tvReadCount;
        public TextView tvCategoryColor;
        public TextView tvLogCategory;
        /**
         * Post id of the row; reachable from the row view because the holder is its tag.
         */
        public int id;
    }
}
