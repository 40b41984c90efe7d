/*
 * Builds a filter bar: a row of equal-width title tabs over a body in which one menu view can
 * overlay the content. setMenuAdapter builds one tab and one hidden menu view per adapter
 * position. A tab tap opens that menu with a dimming mask or closes it if already open.
 * openPosition is the shared state that open and close keep in step with the visible menu.
 */
package cn.com.ixletec.view.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixletec.view.dropdownmenu.filter.adapter.MenuAdapter;

/**
 * 筛选菜单：上方一排标题，点击标题在内容上方展开对应的筛选视图
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabBar;
    private final FrameLayout contentFrame;
    private final View mask;
    private final FrameLayout menuContainer;
    /**
     * Index of the shown menu, or -1 when all are hidden.
     */
    private int openPosition = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(context);
        // Height 0 with weight 1 gives the body all height left under the tab bar.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        contentFrame = new FrameLayout(context);
        // Adding order sets stacking: content at the bottom, the mask above it, then the menus on
        // top.
        body.addView(contentFrame);
        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        // Tapping the dimmed area outside the open menu closes it.
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        body.addView(mask);
        menuContainer = new FrameLayout(context);
        body.addView(menuContainer);
    }

    /**
     * 把列表等内容视图放到菜单下方
     */
    public void setContentView(View view) {
        // A view can have only one parent, so it is detached first; a second call adds another
        // view on top of the first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentFrame.addView(view);
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        // Clears earlier tabs and menus, so the menu can be rebuilt with a new adapter.
        tabBar.removeAllViews();
        menuContainer.removeAllViews();
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 30, 0, 30);
            tab.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab again toggles it shut.
                    if (openPosition == position) {
                        close();
                    } else {
                        open(position);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the bar.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            View menuView = adapter.getView(i, menuContainer);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // The adapter's bottom margin keeps part of the mask visible below a menu, as an area
            // to tap.
            params.bottomMargin = adapter.getBottomMargin(i);
            if (menuView.getParent() == null) {
                // Inserted at index i so that open(position) can reach it by the same position as
                // its tab.
                menuContainer.addView(menuView, i, params);
            }
            menuView.setVisibility(GONE);
        }
    }

    private void open(int position) {
        // Hides whatever was open, so at most one menu shows at a time.
        close();
        menuContainer.getChildAt(position).setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        openPosition = position;
    }

    public void close() {
        for (int i = 0; i < menuContainer.getChildCount(); i++) {
            menuContainer.getChildAt(i).setVisibility(GONE);
        }
        mask.setVisibility(GONE);
        openPosition = -1;
    }

    /**
     * Used to show a chosen value in place of a tab's title.
     */
    public void setPositionIndicatorText(int position, String text) {
        // 菜单未建立时没有标题可改
        if (position < tabBar.getChildCount()) {
            ((TextView) tabBar.getChildAt(position)).setText(text);
        }
    }
}
