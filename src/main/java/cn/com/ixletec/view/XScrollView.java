/*
 * Extends ScrollView with pull-to-refresh and load-more around content supplied by setView. The
 * single child is a vertical stack of header TextView, content frame and footer. The header height
 * follows the finger through setHeaderHeight. Load-more starts from a footer tap or, when
 * auto-loading is on, from scrolling to the bottom. The refreshing and loading flags block
 * repeated callbacks until stopRefresh or stopLoadMore clears them.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 支持下拉刷新和上拉（或点击底部）加载更多的 ScrollView，内容由 setView 放入。
 * 布局中不要给它写子视图，它自己的唯一子视图是 头部 + 内容 + 底部
 */
public class XScrollView extends ScrollView {

	/**
	 * Header height in pixels that must be exceeded at release to refresh; the header stays at
	 * this height while refreshing.
	 */
	private static final int PULL_DISTANCE = 60;

	private TextView headerView;
	private FrameLayout contentLayout;
	private TextView footerView;
	private IXScrollViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean autoLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	/**
	 * -1 marks that no gesture is in progress, so the first move yields a zero delta.
	 */
	private float lastY = -1;
	private int pullHeight;

	public XScrollView(Context context) {
		this(context, null);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setHeight(0);
		layout.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout = new FrameLayout(context);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, 30, 0, 30);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		layout.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// This stack becomes the ScrollView's only child, so onScrollChanged can measure the full
		// content height through getChildAt(0).
		addView(layout);
	}

	/**
	 * 设置滚动的内容
	 */
	public void setView(View content) {
		// Replaces any previous content, so the frame holds at most the latest view.
		contentLayout.removeAllViews();
		contentLayout.addView(content);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * 滚动到底部时自动加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		pullHeight = Math.max(height, 0);
		headerView.setHeight(pullHeight);
		if (refreshing) {
			headerView.setText("正在刷新...");
		} else if (pullHeight > PULL_DISTANCE) {
			headerView.setText("松开刷新数据");
		} else {
			headerView.setText(refreshTime == null ? "下拉刷新" : "下拉刷新  上次更新：" + refreshTime);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only while scrolling down and once the bottom edge reaches the content end.
		// Example: child 2000 px, view 800 px, so loading starts when t reaches 1200.
		// startLoadMore ignores repeats while loading.
		if (autoLoadEnable && t > oldt && t + getHeight() >= getChildAt(0).getHeight()) {
			startLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y keeps the delta independent of the header resizing under the finger.
			float deltaY = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling is allowed only at scroll offset 0. Returning true keeps ScrollView from
			// also scrolling the content while the header grows.
			if (pullRefreshEnable && !refreshing && getScrollY() == 0 && (pullHeight > 0 || deltaY > 0)) {
				// Half the finger movement is added, so a release past 60 px needs a pull longer
				// than 120 px.
				setHeaderHeight(pullHeight + (int) (deltaY / 2));
				return true;
			}
			break;
		default:
			lastY = -1;
			// Release past the threshold holds the header at PULL_DISTANCE and calls onRefresh
			// once; otherwise an idle header collapses to 0.
			if (pullRefreshEnable && !refreshing && pullHeight > PULL_DISTANCE && listener != null) {
				refreshing = true;
				setHeaderHeight(PULL_DISTANCE);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
