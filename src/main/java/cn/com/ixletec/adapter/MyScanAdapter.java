/*
 * Lists the user's check-in records; each row shows the check-in window, the time the user checked
 * in if any, an optional description and a status label. setList replaces the data and addItems
 * appends a page, adopting the given list when none is set, and callers call notifyDataSetChanged.
 * Rows are reused through the ViewHolder in their tag, so getView sets the visibility of each
 * optional line both ways on every bind.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Scan;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.util.StringUtils;

import java.util.List;

/**
 * 我的签到-列表适配器
 *
 */
public class MyScanAdapter extends BaseListAdapter {

    private Context context;
    public List<Scan> datas;


    public MyScanAdapter(Context context) {
        this.context = context;
    }

    /**
     * The first call adopts the passed list itself; later calls add into it.
     */
    public void addItems(List<Scan> scanList) {
        if (datas == null) {
            setList(scanList);
        } else {
            datas.addAll(scanList);
        }
    }

    public void setList(List<Scan> scanList) {
        this.datas = scanList;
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
        Scan info = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_scan_list_item, null);
            holder = new ViewHolder();
            holder.scanTime = (TextView) convertView.findViewById(R.id.scan_time);
            holder.myScanTime = (TextView) convertView.findViewById(R.id.my_scan_time);
            holder.scanStatus = (TextView) convertView.findViewById(R.id.scan_status);
            holder.scanDesc = (TextView) convertView.findViewById(R.id.scan_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both ends of the window use the same pattern, giving "start ~ end" with the full date
        // and minutes on each side.
        String startTime = DateUtils.convertDateToString(info.getStartTime(), "yyyy-MM-dd HH:mm");
        String endTime = DateUtils.convertDateToString(info.getEndTime(), "yyyy-MM-dd HH:mm");
        holder.scanTime.setText(startTime + " ~ " + endTime);
        // A null scan time means the user has not checked in; GONE removes the line so the row
        // shrinks instead of leaving a blank gap.
        if (info.getScanTime() != null) {
            holder.myScanTime.setVisibility(View.VISIBLE);
            holder.myScanTime.setText("签到时间：" + DateUtils.convertDateToString(info.getScanTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            holder.myScanTime.setVisibility(View.GONE);
        }
        // Descriptions that fail StringUtils.isNotBlank are hidden the same way, with GONE.
        if (StringUtils.isNotBlank(info.getScanDesc())) {
            holder.scanDesc.setVisibility(View.VISIBLE);
            holder.scanDesc.setText(info.getScanDesc());
        } else {
            holder.scanDesc.setVisibility(View.GONE);
        }

        // Status "1" is styled as checked in and "0" as not checked in, each with its own border
        // drawable, text color and label; the literal is compared first, so a null status matches
        // neither branch.
        if("1".equals(info.getScanStatus())){
            holder.scanStatus.setBackgroundResource(R.drawable.act_in_border_end);
            holder.scanStatus.setTextColor(context.getResources().getColor(R.color.status_end));
            holder.scanStatus.setText("已签到");
        }else if("0".equals(info.getScanStatus())){
            holder.scanStatus.setBackgroundResource(R.drawable.act_in_border_going);
            holder.scanStatus.setTextColor(context.getResources().getColor(R.color.main_yellow));
            holder.scanStatus.setText("未签到");
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView scanTime;
        public TextView myScanTime;
        public TextView scanStatus;
        public TextView scanDesc;
    }
}
