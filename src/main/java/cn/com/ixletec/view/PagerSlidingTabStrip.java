/*
 * A horizontally scrollable tab strip for a ViewPager. setViewPager registers an internal
 * PageListener and builds one equal-width TextView tab per adapter page; clicking a tab selects
 * its page. PageListener keeps currentPosition and currentPositionOffset in step with scrolling,
 * recolours the tabs and scrolls the strip on selection, and forwards every event to the optional
 * delegate listener. onDraw reads that state to draw a grey underline and an indicator bar that
 * slides between tabs. setViewPager has to be called before notifyDataSetChanged, which reads the
 * pager.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：标题取自 PagerAdapter.getPageTitle，当前页下方有指示条，点击标签切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
	private static final int NORMAL_COLOR = Color.rgb(0x33, 0x33, 0x33);

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final Paint underlinePaint = new Paint();
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;
	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;
	private ViewPager pager;
	private int currentPosition;
	/**
	 * The fraction, from 0 to 1, of the way from currentPosition toward the next page during a
	 * swipe.
	 */
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tabs stretch across the whole width when they fit.
		setFillViewport(true);
		// Enables onDraw, which draws the underline and the indicator.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = context.getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
		tabPadding = (int) (16 * density);
		indicatorPaint.setColor(SELECTED_COLOR);
		underlinePaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The listener is added rather than set, so other listeners on the pager keep working.
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * 页面切换的监听，标签栏收到的页面事件都会转给它
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * 按 ViewPager 的适配器重建标签
	 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The indicator and tab colours start at the pager's current page with no offset.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabColors();
		invalidate();
	}

	/**
	 * 修改某个标签的文字
	 */
	public void updateTabText(int position, String text) {
		// A position out of range yields null and is ignored.
		View tab = tabsContainer.getChildAt(position);
		if (tab instanceof TextView) {
			((TextView) tab).setText(text);
		}
	}

	private void updateTabColors() {
		int selected = pager == null ? -1 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	/**
	 * 滚动标签栏，让当前标签可见
	 */
	private void scrollToChild(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			int x = tab.getLeft() + (int) (offset * tab.getWidth());
			// Centres the tab: a tab at left 400 with width 100 in a 300-wide strip scrolls to 400
			// - 100 = 300; tabs near the start clamp to 0.
			smoothScrollTo(Math.max(0, x - (getWidth() - tab.getWidth()) / 2), 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// The underline spans the whole tab container, which may be wider than the visible strip.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Interpolates toward the next tab: with tab 1 at 100..200, tab 2 at 200..300 and an
		// offset of 0.25, the bar is drawn from 125 to 225.
		if (currentPositionOffset > 0 && next != null) {
			left = left + currentPositionOffset * (next.getLeft() - left);
			right = right + currentPositionOffset * (next.getRight() - right);
		}
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors();
			scrollToChild(position, 0);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling settles, the bar snaps to the pager's page and any leftover
				// offset is cleared, so it sits exactly under one tab.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0;
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
