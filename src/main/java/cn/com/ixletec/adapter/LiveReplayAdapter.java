/*
 * Renders a list of live-session replays, one row each with a numbered title, the replay time span
 * and the owning course. setList replaces the backing list, and addItems appends a page; the first
 * addItems on an empty adapter adopts the passed list itself, so later pages go into that same
 * list object. Neither method calls notifyDataSetChanged, so callers must. getView reuses rows
 * through a ViewHolder kept in each row's tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.LiveReplay;
import cn.com.ixletec.util.DateUtils;

import java.util.List;

public class LiveReplayAdapter extends BaseListAdapter {

    public Context context;
    public List<LiveReplay> datas;

    public LiveReplayAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<LiveReplay> liveReplays) {
        if (datas == null) {
            setList(liveReplays);
        } else {
            datas.addAll(liveReplays);
        }
    }

    public void setList(List<LiveReplay> liveReplays) {
        this.datas = liveReplays;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Ids are just positions, so they shift when items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LiveReplay liveReplay = datas.get(position);

        ViewHolder holder = null;
        // Views are looked up once per inflated row; a recycled convertView already carries its
        // ViewHolder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_replay_list_item, null);
            holder = new ViewHolder();
            holder.liveName = (TextView) convertView.findViewById(R.id.live_name);
            holder.belongCourse = (TextView) convertView.findViewById(R.id.belong_course);
            holder.liveDate = (TextView) convertView.findViewById(R.id.live_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbering starts at 1: position 0 with title Intro shows "1. Intro", and a null title
        // shows "1. " with nothing after it.
        holder.liveName.setText(position + 1 + ". " + (liveReplay.getTitle() == null ? ""
                : liveReplay.getTitle()));
        // Only the start carries a date; the end shows just its time, so a replay from 19:00 to
        // 20:30 reads as the start's date, 19:00-20:30.
        holder.liveDate.setText(DateUtils.convertDateToString(liveReplay.getReplayStartDate(),
                "yyyy-MM-dd HH:mm") + "-"
                + DateUtils.convertDateToString(liveReplay.getReplayEndDate(), "HH:mm"));
        // Unlike the title, the course name is appended as it comes, after a fixed label.
        holder.belongCourse.setText("所属课程：" + liveReplay.getCourseName());
        return convertView;
    }

    public class ViewHolder {
        public TextView liveName;
        public TextView liveDate;
        public TextView belongCourse;
    }
}
