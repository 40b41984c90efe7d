/*
 * Builds, once at construction, an overlay that subclasses fill with wheels. The overlay is a
 * translucent full-screen frame with a white panel at the bottom, holding a bar (cancel, title,
 * submit) and wheelContainer. show adds the overlay to the activity's content frame and slides the
 * panel in. dismiss slides the panel out and removes the overlay after the animation's duration.
 * The dismissing flag covers the gap between those two steps, and during it isShowing reports
 * false. The context must be an Activity, because the constructor casts it.
 */
package cn.com.ixletec.view.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixletec.view.pickerview.utils.PickerViewAnimateUtil;

/**
 * 选择器的基类：盖在页面上的半透明层，底部是“取消、标题、确定”和滚轮区域，
 * 从底部滑入滑出。子类把滚轮放进 wheelContainer，并在 onSubmit 中回调选择结果
 */
public abstract class BasePickerView {

    protected final Context context;
    protected final LinearLayout wheelContainer;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final LinearLayout panel;
    private final TextView titleView;
    private boolean cancelable = true;
    private boolean dismissing;
    /**
     * Keeping one runnable lets show cancel the removal that dismiss posted.
     */
    private final Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            decorView.removeView(rootView);
            dismissing = false;
        }
    };

    public BasePickerView(Context context) {
        this.context = context;
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        float density = context.getResources().getDisplayMetrics().density;
        // This is 15 dp in pixels, so a density of 2 gives 30 px.
        int padding = (int) (15 * density);

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed backdrop closes the picker only while it is cancelable.
                if (cancelable) {
                    dismiss();
                }
            }
        });
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // 面板上的点击不关闭选择器
        panel.setClickable(true);
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelView = createButton("取消", padding);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topBar.addView(cancelView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setTextSize(16);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submitView = createButton("确定", padding);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does not close the picker here; onSubmit in the subclass decides.
                onSubmit();
            }
        });
        topBar.addView(submitView);
        panel.addView(topBar);

        wheelContainer = new LinearLayout(context);
        wheelContainer.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(wheelContainer);
    }

    private TextView createButton(String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        button.setTextSize(16);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    /**
     * 点击“确定”
     */
    protected abstract void onSubmit();

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 点击选择器以外的半透明区域是否关闭
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (dismissing) {
            decorView.removeCallbacks(removeRunnable);
            // The removal runs at once so the overlay has no parent when it is added again;
            // addView throws if the view still has one.
            removeRunnable.run();
        }
        decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        panel.startAnimation(AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public boolean isShowing() {
        return rootView.getParent() != null && !dismissing;
    }

    /**
     * 滑出后从页面上移除
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        panel.startAnimation(out);
        // Removal is timed to the slide-out's length, so the panel finishes animating before it
        // leaves the page.
        decorView.postDelayed(removeRunnable, out.getDuration());
    }
}
