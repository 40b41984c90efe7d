/*
 * Shows two equal ListViews side by side for two-level filtering. A left click records
 * leftPosition, asks the left listener for the children and loads them into the right list. A
 * right click reports the recorded left item with the clicked right item. Both adapters must be
 * set before setLeftList, setRightList or any click, since those use them directly. The generic
 * adapter setters return this object retyped, which allows chained setup.
 */
package cn.com.ixletec.view.dropdownmenu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.ixletec.view.dropdownmenu.filter.adapter.SimpleTextAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.util.CommonUtil;

import java.util.List;

/**
 * 左右两列的筛选列表：点击左边一项，右边显示它的子项；点击右边一项，报告（左项，右项）
 */
public class DoubleListView<LEFTD, RIGHTD> extends LinearLayout {

    private final ListView leftListView;
    private final ListView rightListView;
    private SimpleTextAdapter<LEFTD> leftAdapter;
    private SimpleTextAdapter<RIGHTD> rightAdapter;
    private OnLeftItemClickListener<LEFTD, RIGHTD> onLeftItemClickListener;
    private OnRightItemClickListener<LEFTD, RIGHTD> onRightItemClickListener;
    /** 右边列表所属的左边位置 */
    private int leftPosition = -1;

    public DoubleListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        leftListView = new ListView(context);
        leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Width 0 and weight 1 on both lists split the width in half.
        addView(leftListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        rightListView = new ListView(context);
        rightListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(rightListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so a later right click can find its parent item.
                leftPosition = position;
                List<RIGHTD> rightList = null;
                if (onLeftItemClickListener != null) {
                    rightList = onLeftItemClickListener.provideRightList(leftAdapter.getItem(position), position);
                }
                // Clears the old check, since its position refers to the previous child list.
                rightListView.clearChoices();
                // No listener or an empty result yields null, which the adapter shows as an empty
                // list.
                rightAdapter.setList(CommonUtil.isEmpty(rightList) ? null : rightList);
            }
        });
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onRightItemClickListener != null) {
                    // Reports null as the left item when no left position is known or it is out of
                    // range, for example after a shorter setLeftList.
                    LEFTD leftItem = leftPosition < 0 || leftPosition >= leftAdapter.getCount() ? null
                            : leftAdapter.getItem(leftPosition);
                    onRightItemClickListener.onRightItemClick(leftItem, rightAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * 设置左边的适配器，左边的数据类型随之变为适配器的类型
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <L> DoubleListView<L, RIGHTD> leftAdapter(SimpleTextAdapter<L> adapter) {
        // The same instance is returned under new type arguments; generics are erased at runtime,
        // so only compile-time typing changes.
        DoubleListView<L, RIGHTD> self = (DoubleListView) this;
        self.leftAdapter = adapter;
        leftListView.setAdapter(adapter);
        return self;
    }

    /**
     * 设置右边的适配器，右边的数据类型随之变为适配器的类型
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <R> DoubleListView<LEFTD, R> rightAdapter(SimpleTextAdapter<R> adapter) {
        DoubleListView<LEFTD, R> self = (DoubleListView) this;
        self.rightAdapter = adapter;
        rightListView.setAdapter(adapter);
        return self;
    }

    public DoubleListView<LEFTD, RIGHTD> onLeftItemClickListener(OnLeftItemClickListener<LEFTD, RIGHTD> listener) {
        this.onLeftItemClickListener = listener;
        return this;
    }

    public DoubleListView<LEFTD, RIGHTD> onRightItemClickListener(OnRightItemClickListener<LEFTD, RIGHTD> listener) {
        this.onRightItemClickListener = listener;
        return this;
    }

    /**
     * @param checkedPosition 选中的位置，-1 为不选中
     */
    public void setLeftList(List<LEFTD> list, int checkedPosition) {
        leftAdapter.setList(list);
        // Also sets leftPosition, so a right click without a left click still reports this item.
        leftPosition = checkedPosition;
        if (checkedPosition != -1) {
            leftListView.setItemChecked(checkedPosition, true);
        }
    }

    /**
     * @param list            右边的数据，可以为 null
     * @param checkedPosition 选中的位置，-1 为不选中
     */
    public void setRightList(List<RIGHTD> list, int checkedPosition) {
        // Old checks are cleared before the list changes, so a stale position is not left checked.
        rightListView.clearChoices();
        rightAdapter.setList(list);
        if (checkedPosition != -1) {
            rightListView.setItemChecked(checkedPosition, true);
        }
    }

    public ListView getLeftListView() {
        return leftListView;
    }

    /**
     * 左边一项被点击，返回它的子项（为空表示没有子项）
     */
    public interface OnLeftItemClickListener<LEFTD, RIGHTD> {
        /**
         * Returning null or an empty list leaves the right side empty.
         */
        List<RIGHTD> provideRightList(LEFTD item, int position);
    }

    /**
     * 右边一项被点击
     */
    public interface OnRightItemClickListener<LEFTD, RIGHTD> {
        void onRightItemClick(LEFTD item, RIGHTD rightItem);
    }
}
