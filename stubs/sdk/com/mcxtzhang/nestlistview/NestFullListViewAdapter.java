// Stand-in for the NestFullListView library (com.mcxtzhang.nestlistview), not served by Maven
// Central: the adapter, holding the item layout and the data; the app fills each item in onBind.
package com.mcxtzhang.nestlistview;

import java.util.List;

public abstract class NestFullListViewAdapter<T> {

    private final int itemLayoutId;
    private final List<T> datas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        this.itemLayoutId = itemLayoutId;
        this.datas = datas;
    }

    /** Fills the item view of position pos, which shows t. */
    public abstract void onBind(int pos, T t, NestFullViewHolder holder);

    int getItemLayoutId() {
        return itemLayoutId;
    }

    List<T> getDatas() {
        return datas;
    }

    void bind(int pos, NestFullViewHolder holder) {
        onBind(pos, datas.get(pos), holder);
    }
}
