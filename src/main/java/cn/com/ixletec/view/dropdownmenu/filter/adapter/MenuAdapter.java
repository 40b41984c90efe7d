/*
 * Supplies a drop-down filter menu: how many menus, each menu's title, its content view within a
 * container, and its bottom margin.
 */
package cn.com.ixletec.view.dropdownmenu.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

public interface MenuAdapter {
    int getMenuCount();
    String getMenuTitle(int position);
    View getView(int position, FrameLayout parentContainer);
    int getBottomMargin(int position);
}
