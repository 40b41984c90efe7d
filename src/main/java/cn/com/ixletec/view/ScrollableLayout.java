/*
 * Lets a header slide out of view before the inner page scrolls, by scrolling the whole vertical
 * layout between 0 and the header height. dispatchTouchEvent records each gesture's start and
 * watches for a tap that should re-expand the header. onInterceptTouchEvent decides whether a
 * vertical drag belongs to this layout rather than the child list. onTouchEvent turns drag and
 * fling into scroll offsets, which computeScroll animates and scrollTo clamps. Every offset change
 * is reported through onScrollChanged.
 */
package cn.com.ixletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 头部可滑出的布局（竖直方向）：第一个子视图为头部，之后是标签栏和 ViewPager。
 * 向上滑动时先把头部滑出（最多滑动头部的高度），头部完全滑出后由当前页面的列表滚动；
 * 列表回到顶部后再向下滑动，头部滑回。
 */
public class ScrollableLayout extends LinearLayout {

	/**
	 * Consulted only when dragging down, to check via isTop() whether the inner page allows the
	 * header to come back.
	 */
	private final ScrollableHelper mHelper = new ScrollableHelper();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private OnScrollListener onScrollListener;
	/**
	 * Header height in pixels from the last measure, and the upper bound for getScrollY(); it
	 * stays 0 while there is no child.
	 */
	private int maxY;
	/**
	 * With the default 0 the tap-to-expand never fires, because mDownY + maxY is always above 0
	 * when maxY > 0.
	 */
	private int clickHeadExpand;
	/**
	 * Down point in view coordinates, without the scroll offset; reset on every ACTION_DOWN in
	 * dispatchTouchEvent.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Y of the previous handled move, so each scrollBy uses only the change since then.
	 */
	private float mLastY;
	/**
	 * True once this layout owns the current gesture; intercept keeps returning it until the next
	 * ACTION_DOWN clears it.
	 */
	private boolean mDragging;
	/**
	 * Set once the finger passes the touch slop on either axis; a gesture that never sets it
	 * counts as a tap.
	 */
	private boolean mMoved;

	/**
	 * 滚动监听，currentY 为已滑出的距离，maxY 为头部高度
	 */
	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * 头部完全滑出后，点击的位置在内容的前 height 像素（头部加标签栏的高度）以内，即点击标签栏时，头部展开
	 */
	public void setClickHeadExpand(int height) {
		clickHeadExpand = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View head = getChildAt(0);
		if (head != null) {
			// The header is measured with UNSPECIFIED height so that it gets its full natural
			// height even when it is taller than the screen.
			measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
			maxY = head.getMeasuredHeight();
		}
		// 整体比可见高度多出头部的高度，头部滑出后下面的页面正好占满
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			mDragging = false;
			mMoved = false;
			// Stops a running fling or expand animation so that a touch holds the content where it
			// is.
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - mDownY) > mTouchSlop || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mMoved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 头部已滑出时点击顶部的标签栏，头部展开
			if (!mMoved && getScrollY() == maxY && maxY > 0 && mDownY + getScrollY() <= clickHeadExpand) {
				// Scrolls from maxY back to 0 over 300 ms; computeScroll drives the frames.
				mScroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
				invalidate();
			}
			break;
		}
		// Always forwarded, so children still receive the taps and moves recorded above.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dy = ev.getY() - mDownY;
			float dx = ev.getX() - mDownX;
			// A drag is taken only if it is mainly vertical and longer than the slop; horizontal
			// swipes stay with the ViewPager.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				boolean up = dy < 0;
				// An upward drag is taken while the header is still partly visible. A downward
				// drag is taken only when the header is partly out and the page reports it is at
				// its top.
				if ((up && getScrollY() < maxY) || (!up && getScrollY() > 0 && mHelper.isTop())) {
					mDragging = true;
					// Restarting from the current Y keeps the first scrollBy from jumping by the
					// slop distance.
					mLastY = ev.getY();
				}
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One tracker per gesture; it is recycled and nulled on up or cancel and created again
		// lazily.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 头部等不处理点击的区域也要收到后续的滑动
			return true;
		case MotionEvent.ACTION_MOVE:
			// Covers drags that reach here without interception, for example ones that start on
			// the header, which handles no touches itself.
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				mLastY = ev.getY();
			}
			if (mDragging) {
				// A finger moving up gives a positive delta and slides the header out; scrollBy
				// goes through scrollTo, so the result stays in 0..maxY.
				scrollBy(0, (int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinimumVelocity) {
					// The velocity is negated because an upward finger speed is negative while a
					// header-out scroll is positive; the fling is bounded to 0..maxY.
					mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxY);
					invalidate();
				}
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Called on each frame while a startScroll or fling runs; invalidate requests the next
		// frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, drag or animation is clamped here. Example with maxY 300: a y of -20
		// becomes 0 and a y of 350 becomes 300.
		super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the current offset, from 0 (header shown) to maxY (header fully out).
			onScrollListener.onScroll(t, maxY);
		}
	}
}
