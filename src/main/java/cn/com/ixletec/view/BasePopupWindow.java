/*
 * Builds a full-screen popup whose root FrameLayout is dimmed and holds one centred content view,
 * which subclasses supply through setPopupContent. A click that reaches the root, meaning one
 * outside the content, closes the window only when setOutsideCancel(true) was called.
 * setKeyBackCancel controls the back key through focusability. show places the window over
 * parent's window, and setOnPopupDismissListener forwards every dismissal to the listener.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 全屏半透明的弹出窗口，内容居中。可设置按返回键、点击内容以外的区域是否关闭；
 * 关闭时（不论是代码关闭还是用户关闭）都会通知 OnPopupDismissListener
 */
public class BasePopupWindow extends PopupWindow {

	private final FrameLayout rootView;
	private boolean outsideCancel;

	public BasePopupWindow(Context context) {
		super(context);
		rootView = new FrameLayout(context);
		// 0x66000000 is black with alpha 0x66, about 40% opacity, dimming whatever lies
		// underneath.
		rootView.setBackgroundColor(0x66000000);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read at click time, so setOutsideCancel can be changed at any point
				// after construction.
				if (outsideCancel) {
					dismiss();
				}
			}
		});
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// The window's own background is transparent, so the root's dim colour is the only visible
		// backdrop.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 设置居中显示的内容
	 */
	protected void setPopupContent(View content) {
		// Any previous content is replaced; the root only ever holds one content view.
		rootView.removeAllViews();
		// 内容本身的点击不关闭窗口
		content.setClickable(true);
		rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * 按返回键是否关闭
	 */
	public void setKeyBackCancel(boolean cancel) {
		// 有焦点的弹出窗口才会收到返回键，收到后关闭
		setFocusable(cancel);
	}

	/**
	 * 点击内容以外的区域是否关闭
	 */
	public void setOutsideCancel(boolean cancel) {
		outsideCancel = cancel;
	}

	public void setOnPopupDismissListener(final OnPopupDismissListener listener) {
		// Replaces any listener set earlier, so only the last one registered is notified.
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}

	/**
	 * 显示在 parent 所在的窗口上
	 */
	public void show(View parent) {
		// Calling show while the window is already visible does nothing.
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 窗口关闭的监听
	 */
	public interface OnPopupDismissListener {
		void onDismiss();
	}
}
