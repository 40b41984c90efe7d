/*
 * Adapter over ITouchListener that makes touch-down, touch-up and long-press do nothing, so
 * subclasses must supply only onClick.
 */
package cn.com.ixletec.activity.live.recycle;

import android.support.v7.widget.RecyclerView;

public abstract class OnClickListener implements ITouchListener{

    @Override
    public void onTouchDown(RecyclerView.ViewHolder vh) {

    }

    @Override
    public void onTouchUp(RecyclerView.ViewHolder vh) {

    }

    @Override
    public void onLongPress(RecyclerView.ViewHolder vh) {

    }
}
