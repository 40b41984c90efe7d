/*
 * One-column option picker built on the base picker's wheel container. setPicker loads the options
 * into a wheel. setCyclic and setSelectOptions configure the wheel. Confirming reports the
 * selected index through the listener and then dismisses the picker.
 */
package cn.com.ixletec.view.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ixletec.view.pickerview.adapter.ArrayWheelAdapter;
import cn.com.ixletec.view.pickerview.lib.WheelView;
import cn.com.ixletec.view.pickerview.view.BasePickerView;

import java.util.ArrayList;

/**
 * 单列选项选择器，选项的文字取 IPickerViewData.getPickerViewText()，否则用 toString()
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheelOptions1;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        super(context);
        wheelOptions1 = new WheelView(context);
        // Width 0 with weight 1 lets the single wheel fill the container's width.
        wheelContainer.addView(wheelOptions1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setPicker(ArrayList<T> optionsItems) {
        // Each call replaces the wheel's adapter with one over the given options.
        wheelOptions1.setAdapter(new ArrayWheelAdapter<T>(optionsItems));
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wheelOptions1.setCyclic(cyclic);
    }

    /**
     * 设置选中的项
     */
    public void setSelectOptions(int option1) {
        wheelOptions1.setCurrentItem(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (optionsSelectListener != null) {
            // Only the first index is meaningful; the other two are always passed as 0.
            optionsSelectListener.onOptionsSelect(wheelOptions1.getCurrentItem(), 0, 0);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    /**
     * 选择结果，只有一列时 option2、options3 为 0
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
