/*
 * Provides the single drop-down filter menu for workshop types, using the filter view's
 * MenuAdapter contract. The titles array holds one title, so getMenuCount reports one menu. For
 * that menu, getView builds a single-choice list of the types passed to the constructor. A click
 * on a type passes its name and id to the OnFilterDoneListener as the result for menu 0.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.ixletec.entity.WorkShopType;
import cn.com.ixletec.view.dropdownmenu.filter.adapter.MenuAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.adapter.SimpleTextAdapter;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterDoneListener;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterItemClickListener;
import cn.com.ixletec.view.dropdownmenu.filter.typeview.SingleListView;
import cn.com.ixletec.view.dropdownmenu.filter.util.UIUtil;
import cn.com.ixletec.view.dropdownmenu.view.FilterCheckedTextView;

import java.util.List;

public class WorkShopDropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    /**
     * Its length sets the menu count, so adding a title adds a menu tab.
     */
    private String[] titles = { "全部类型" };
    private OnFilterDoneListener onFilterDoneListener;
    private List<WorkShopType> types;

    public WorkShopDropMenuAdapter(Context context, OnFilterDoneListener listener, List<WorkShopType> types) {
        mContext = context;
        this.onFilterDoneListener = listener;
        this.types = types;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Position 3 gets no bottom margin; every other position gets 140 dp converted for the
        // screen density.
        if (position == 3) {
            return 0;
        }
        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Starts from any child already at this position; only position 0 is replaced, with a new
        // list built on every call.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
            	view = createSingleListView();
                break;
        }

        return view;
    }

    private View createSingleListView() {
        // The text adapter starts with a null list, and the types are supplied afterwards through
        // setList.
        SingleListView<WorkShopType> singleListView = new SingleListView<WorkShopType>(mContext).adapter(new SimpleTextAdapter<WorkShopType>(null, mContext) {
            @Override
            public String provideText(WorkShopType type) {
                return type.getTypeName();
            }

            @Override
            protected void initCheckedTextView(FilterCheckedTextView currentCheckedTextView) {
                int padding = UIUtil.dp(mContext, 15);
                // 15 dp of padding on the left, top and bottom, and none on the right.
                currentCheckedTextView.setPadding(padding, padding, 0, padding);
            }
        }).onItemClick(new OnFilterItemClickListener<WorkShopType>() {
            @Override
            public void onItemClick(WorkShopType item) {
            	// Reports the type's name as the shown title and its id as the filter value.
            	onFilterDone(item.getTypeName(), item.getTypeId());
            }
        });
        // The list shows the types passed to the constructor, with -1 given as the second
        // argument.
        singleListView.setList(types, -1);
        return singleListView;
    }


    private void onFilterDone(String positionTitle, String urlValue) {
        // A null listener is skipped, and the menu index is always reported as 0.
        if (onFilterDoneListener != null) onFilterDoneListener.onFilterDone(0, positionTitle, urlValue);
    }

}
