/*
 * Shows a loading popup: a centered vertical box with a spinner above a white text line on a
 * rounded translucent dark background, handed to the base popup as its content. setTipValue
 * changes the text at any time.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的加载中弹出窗口
 */
public class TxtLoadingPopup extends BasePopupWindow {

	private final TextView tipView;

	public TxtLoadingPopup(Context context) {
		super(context);
		// Sizes are written in dp and multiplied by the screen density. Example: at density 2,
		// padding 20 becomes 40 px and the minimum width 120 becomes 240 px.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(padding, padding, padding, padding);
		content.setMinimumWidth((int) (120 * density));
		GradientDrawable background = new GradientDrawable();
		// The alpha byte 0xCC makes the black background about 80% opaque.
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		content.setBackground(background);
		content.addView(new ProgressBar(context));
		tipView = new TextView(context);
		tipView.setTextColor(Color.WHITE);
		// Only top padding is set, half the box padding, to separate the text from the spinner.
		tipView.setPadding(0, padding / 2, 0, 0);
		content.addView(tipView);
		setPopupContent(content);
	}

	/**
	 * 设置提示文字，如“正在加载...”
	 */
	public void setTipValue(String tip) {
		// Can be called before or after the popup is shown; the TextView updates in place.
		tipView.setText(tip);
	}
}
