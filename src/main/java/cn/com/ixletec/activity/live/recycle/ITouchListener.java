/*
 * Callback contract for touch-down, touch-up, click and long-press events, each reporting the
 * RecyclerView.ViewHolder involved.
 */
package cn.com.ixletec.activity.live.recycle;

import android.support.v7.widget.RecyclerView;

public interface ITouchListener {
    void onTouchDown(RecyclerView.ViewHolder viewHolder);
    void onTouchUp(RecyclerView.ViewHolder viewHolder);
    void onClick(RecyclerView.ViewHolder viewHolder);
    void onLongPress(RecyclerView.ViewHolder viewHolder);
}
