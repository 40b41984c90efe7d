/*
 * Shows a dark horizontal popup menu of text items near the point where a view was long-pressed.
 * bind installs a touch listener that records the last raw touch coordinates, and a long-press
 * listener that asks PopupListListener.showPopupList before showing. showPopupListWindow does the
 * same for coordinates the caller supplies. show builds the menu views, closes any popup still
 * open and positions the new one; an item click dismisses it and reports the anchor, its position
 * and the item index.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 长按弹出的横排菜单（类似微信），显示在按下的位置上方
 */
public class PopupList {

	private final Context context;
	private final float density;
	/**
	 * Only one menu is kept; a new show dismisses the old one.
	 */
	private PopupWindow popupWindow;
	/**
	 * The last raw screen coordinates recorded by the touch listener, read when a long press
	 * fires.
	 */
	private float rawX;
	private float rawY;

	public PopupList(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 给视图绑定长按菜单。列表（AbsListView）长按某一行时，contextPosition 为该行在列表中的位置（含列表头部）；
	 * 其他视图长按时为 0
	 */
	public void bind(final View anchorView, final List<String> popupItemList, final PopupListListener popupListListener) {
		anchorView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				rawX = event.getRawX();
				rawY = event.getRawY();
				// Returning false leaves the event for normal handling, so clicks and long presses
				// still fire.
				return false;
			}
		});
		if (anchorView instanceof AbsListView) {
			((AbsListView) anchorView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if (popupListListener.showPopupList(parent, view, position)) {
						show(view, position, rawX, rawY, popupItemList, popupListListener);
					}
					// Returning true consumes the long press even when no menu is shown.
					return true;
				}
			});
		} else {
			anchorView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (popupListListener.showPopupList(v, v, 0)) {
						show(v, 0, rawX, rawY, popupItemList, popupListListener);
					}
					return true;
				}
			});
		}
	}

	/**
	 * 在屏幕坐标 (rawX, rawY) 处弹出菜单
	 */
	public void showPopupListWindow(View contextView, int contextPosition, float rawX, float rawY,
			List<String> popupItemList, PopupListListener popupListListener) {
		// contextView is passed as both the adapter view and the context view.
		if (popupListListener.showPopupList(contextView, contextView, contextPosition)) {
			show(contextView, contextPosition, rawX, rawY, popupItemList, popupListListener);
		}
	}

	private void show(final View contextView, final int contextPosition, float rawX, float rawY,
			List<String> popupItemList, final PopupListListener popupListListener) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xE6333333);
		background.setCornerRadius(4 * density);
		layout.setBackground(background);
		int padding = (int) (12 * density);
		for (int i = 0; i < popupItemList.size(); i++) {
			final int position = i;
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(0x66FFFFFF);
				// Dividers are half a density unit wide, but never narrower than 1 pixel.
				layout.addView(divider, new LinearLayout.LayoutParams((int) Math.max(1, density / 2),
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView item = new TextView(context);
			item.setText(popupItemList.get(i));
			item.setTextColor(Color.WHITE);
			item.setTextSize(14);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding * 2 / 3, padding, padding * 2 / 3);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupListListener.onPopupListClick(contextView, contextPosition, position);
				}
			});
			layout.addView(item);
		}
		// Measuring first gives the menu's natural size, which the positioning below needs before
		// the window is shown.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = layout.getMeasuredWidth();
		int height = layout.getMeasuredHeight();
		// The popup is focusable, and with a background set and outside touches enabled, a touch
		// outside it closes it.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// 菜单中心对准按下的位置，放在手指上方；上方放不下时放在下方，并保持在屏幕内
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int x = (int) rawX - width / 2;
		// Example: rawX 500, width 300, screen width 720 gives x = 350, which is within 0..420 and
		// stays; rawX 50 gives -100, which is clamped to 0.
		x = Math.max(0, Math.min(x, metrics.widthPixels - width));
		int gap = (int) (16 * density);
		// Example: rawY 100, height 120 and density 2 (gap 32) give y = -52, which is below 0, so
		// the menu moves under the finger at y = 132.
		int y = (int) rawY - height - gap;
		if (y < 0) {
			y = (int) rawY + gap;
		}
		// Top-left gravity makes x and y offsets from the screen's top-left, matching the raw
		// touch coordinates.
		popupWindow.showAtLocation(contextView, Gravity.LEFT | Gravity.TOP, x, y);
	}

	/**
	 * 菜单的监听
	 */
	public interface PopupListListener {
		/**
		 * 是否弹出菜单，返回 false 则不弹出
		 */
		boolean showPopupList(View adapterView, View contextView, int contextPosition);

		/**
		 * 点击菜单项，position 为菜单项的序号
		 */
		void onPopupListClick(View contextView, int contextPosition, int position);
	}
}
