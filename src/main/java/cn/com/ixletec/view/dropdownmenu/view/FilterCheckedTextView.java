/*
 * Keeps the text color in step with the checked state, blue when checked and dark gray otherwise,
 * so lists and grids in single-choice mode show their selection.
 */
package cn.com.ixletec.view.dropdownmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckedTextView;

/**
 * 筛选菜单中的一项，选中时文字变为主题色
 */
public class FilterCheckedTextView extends CheckedTextView {

    public FilterCheckedTextView(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // ListView and GridView call setChecked when the choice changes, so the color follows each
        // selection.
        setTextColor(checked ? Color.rgb(0x1E, 0x88, 0xE5) : Color.rgb(0x33, 0x33, 0x33));
    }
}
