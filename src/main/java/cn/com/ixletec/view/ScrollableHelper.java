/*
 * Holds the currently active ScrollableContainer and answers whether that container's scrollable
 * view is at its top.
 */
package cn.com.ixletec.view;

import android.view.View;

/**
 * ScrollableLayout 的助手：记下当前页面中可滚动的视图，判断它是否已滚到顶部
 */
public class ScrollableHelper {

	/**
	 * Null until a container is set; while it is null, isTop reports true.
	 */
	private ScrollableContainer mCurrentScrollableContainer;

	/**
	 * 提供可滚动视图的页面（如 Fragment）
	 */
	public interface ScrollableContainer {
		View getScrollableView();
	}

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	private View getScrollableView() {
		return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
	}

	/**
	 * 当前可滚动视图（列表、ScrollView、WebView 等）是否已在顶部；没有可滚动视图时算在顶部
	 */
	public boolean isTop() {
		View scrollableView = getScrollableView();
		// canScrollVertically(-1) asks whether the view can still scroll up; false means it is at
		// the top.
		return scrollableView == null || !scrollableView.canScrollVertically(-1);
	}
}
