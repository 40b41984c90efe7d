// Stand-in for the NestFullListView library (com.mcxtzhang.nestlistview), not served by Maven
// Central: a small working replacement. A vertical LinearLayout that shows one item view per data
// element, all laid out at full height, so it can sit inside a scroll view or inside another
// NestFullListView's item.
package com.mcxtzhang.nestlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class NestFullListView extends LinearLayout {

    private NestFullListViewAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface OnItemClickListener {
        void onItemClick(NestFullListView parent, View view, int position);
    }

    /** Sets the adapter and shows its items at once, in freshly inflated item views. */
    public void setAdapter(NestFullListViewAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        updateUI();
    }

    /** The listener is looked up on each tap, so it may be set after setAdapter. */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Binds one item per data element again. The item views already shown are reused; surplus
     * ones are removed.
     */
    public void updateUI() {
        if (adapter == null) {
            removeAllViews();
            return;
        }
        List<?> datas = adapter.getDatas();
        int count = datas == null ? 0 : datas.size();
        for (int i = 0; i < count; i++) {
            View itemView;
            NestFullViewHolder holder;
            if (i < getChildCount()) {
                itemView = getChildAt(i);
                holder = (NestFullViewHolder) itemView.getTag();
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
                holder = new NestFullViewHolder(itemView);
                itemView.setTag(holder);
                addView(itemView);
            }
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(NestFullListView.this, v, position);
                    }
                }
            });
            adapter.bind(i, holder);
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
    }
}
