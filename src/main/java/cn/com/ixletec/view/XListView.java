/*
 * Extends ListView with pull-to-refresh through a header TextView whose height follows the finger,
 * and with load-more through a footer that can be tapped or reached by scrolling. onTouchEvent
 * feeds drag distance to setHeaderHeight, which also picks the header text. The refreshing and
 * loading flags block repeat callbacks until the caller ends them with stopRefresh or
 * stopLoadMore.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新和上拉（或点击底部）加载更多的列表
 */
public class XListView extends ListView {

	/**
	 * Header height in pixels that must be exceeded at release to start a refresh; the header is
	 * also held at this height while refreshing.
	 */
	private static final int PULL_DISTANCE = 60;

	private TextView headerView;
	private TextView footerView;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	/**
	 * -1 means no gesture is in progress; the first move after it gives a zero delta.
	 */
	private float lastY = -1;
	/**
	 * Current header height, kept at 0 or above by setHeaderHeight.
	 */
	private int pullHeight;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setHeight(0);
		// Added with height 0 so it is invisible until pulled; it is not selectable.
		addHeaderView(headerView, null, false);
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
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部视图在设置适配器前加入，才能用 setPullLoadEnable 切换显示
		if (getFooterViewsCount() == 0) {
			// Added only once, so repeated setAdapter calls do not stack footers.
			addFooterView(footerView, null, false);
		}
		footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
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
		// Skips the call while a load is running, so repeated taps or releases give one onLoadMore
		// until stopLoadMore.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Clamps to 0 so that pushing up while the header is open can close it but never go
		// negative.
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
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses raw screen Y so the delta is not affected by the list's own scrolling or by the
			// growing header.
			float deltaY = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (pullHeight > 0 || deltaY > 0)) {
				// Adds half the finger movement. Example: a 100 px pull adds 50 px, so a release
				// past 60 needs more than 120 px of pull.
				setHeaderHeight(pullHeight + (int) (deltaY / 2));
			}
			break;
		default:
			lastY = -1;
			// Release past the threshold starts a refresh: e.g. pullHeight 70 > 60 holds the
			// header at 60 and calls onRefresh; a shorter pull collapses it.
			if (pullRefreshEnable && !refreshing && pullHeight > PULL_DISTANCE && listener != null) {
				refreshing = true;
				setHeaderHeight(PULL_DISTANCE);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// getCount includes the header and footer rows, so this means the footer row is
			// visible. The first-visible check excludes a list that fits on one screen.
			if (getLastVisiblePosition() == getCount() - 1 && getFirstVisiblePosition() > 0) {
				startLoadMore();
			}
			break;
		}
		// The event always reaches ListView as well, so normal scrolling and clicks go on during a
		// pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
