/*
 * Base adapter for filter lists that builds FilterCheckedTextView rows. Subclasses supply each
 * item's text through provideText and may style new rows in initCheckedTextView. The list can be
 * swapped with setList, and a null list shows as empty.
 */
package cn.com.ixletec.view.dropdownmenu.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.ixletec.view.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

/**
 * 筛选列表的文字适配器，由子类给出每项显示的文字
 */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * May be null; getCount then reports 0, so getItem is never asked for a row.
     */
    private List<T> list;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        // Refreshes the attached ListView or GridView after the swap.
        notifyDataSetChanged();
    }

    public abstract String provideText(T t);

    /**
     * Runs only when a row is created, not when it is reused, so styling set here is applied once
     * per view.
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are always FilterCheckedTextView because this adapter creates all of them.
        FilterCheckedTextView checkedTextView = (FilterCheckedTextView) convertView;
        if (checkedTextView == null) {
            checkedTextView = new FilterCheckedTextView(context);
            initCheckedTextView(checkedTextView);
        }
        checkedTextView.setText(provideText(getItem(position)));
        return checkedTextView;
    }
}
