/*
 * Single-choice filter list that reports the clicked item's data to an OnFilterItemClickListener.
 * The adapter setter retypes the list for chained setup, and setList swaps the data and optionally
 * checks one row. adapter must be called before setList or any click.
 */
package cn.com.ixletec.view.dropdownmenu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.ixletec.view.dropdownmenu.filter.adapter.SimpleTextAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * 单列筛选列表
 */
public class SingleListView<DATA> extends ListView implements AdapterView.OnItemClickListener {

    private SimpleTextAdapter<DATA> adapter;
    private OnFilterItemClickListener<DATA> onItemClickListener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(Color.WHITE);
        setOnItemClickListener(this);
    }

    /**
     * 设置适配器，列表的数据类型随之变为适配器的类型（new SingleListView<>(context).adapter(..) 也能推断出类型）
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> SingleListView<T> adapter(SimpleTextAdapter<T> adapter) {
        // Returns this same list, only cast to the adapter's type argument.
        SingleListView<T> self = (SingleListView) this;
        self.adapter = adapter;
        setAdapter(adapter);
        return self;
    }

    public SingleListView<DATA> onItemClick(OnFilterItemClickListener<DATA> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * @param checkedPosition 选中的位置，-1 为不选中
     */
    public void setList(List<DATA> list, int checkedPosition) {
        adapter.setList(list);
        // With -1 no row is checked here, and any earlier check is kept.
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            // The item comes from the adapter by the clicked position.
            onItemClickListener.onItemClick(adapter.getItem(position));
        }
    }
}
