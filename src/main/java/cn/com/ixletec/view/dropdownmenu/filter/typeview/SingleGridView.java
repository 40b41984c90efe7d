/*
 * Single-choice filter grid of three columns that reports the clicked item's data to an
 * OnFilterItemClickListener. The adapter setter retypes the grid to the adapter's data type for
 * chained setup, and setList replaces the data and optionally checks one cell. adapter must be
 * called before setList or any click.
 */
package cn.com.ixletec.view.dropdownmenu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.ixletec.view.dropdownmenu.filter.adapter.SimpleTextAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterItemClickListener;
import cn.com.ixletec.view.dropdownmenu.filter.util.UIUtil;

import java.util.List;

/**
 * 单选筛选网格，每行 3 项
 */
public class SingleGridView<DATA> extends GridView implements AdapterView.OnItemClickListener {

    private SimpleTextAdapter<DATA> adapter;
    private OnFilterItemClickListener<DATA> onItemClickListener;

    public SingleGridView(Context context) {
        super(context);
        setNumColumns(3);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setBackgroundColor(Color.WHITE);
        // A transparent selector hides the press highlight; the checked state shows through
        // FilterCheckedTextView's text color instead.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 10 dp in pixels, used for both spacings and all four paddings.
        int space = UIUtil.dp(context, 10);
        setHorizontalSpacing(space);
        setVerticalSpacing(space);
        setPadding(space, space, space, space);
        setOnItemClickListener(this);
    }

    /**
     * 设置适配器，网格的数据类型随之变为适配器的类型
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> SingleGridView<T> adapter(SimpleTextAdapter<T> adapter) {
        // Same object with new type arguments; erasure makes the cast a compile-time change only.
        SingleGridView<T> self = (SingleGridView) this;
        self.adapter = adapter;
        setAdapter(adapter);
        return self;
    }

    public SingleGridView<DATA> onItemClick(OnFilterItemClickListener<DATA> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * @param checkedPosition 选中的位置，-1 为不选中
     */
    public void setList(List<DATA> list, int checkedPosition) {
        adapter.setList(list);
        // -1 skips checking, so any earlier check stays.
        if (checkedPosition != -1) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null) {
            // Looks up the data through the adapter by the clicked position.
            onItemClickListener.onItemClick(adapter.getItem(position));
        }
    }
}
