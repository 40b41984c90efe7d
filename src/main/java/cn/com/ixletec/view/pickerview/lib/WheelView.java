/*
 * Draws a vertical wheel of VISIBLE_ITEMS rows, with the middle row in darker text between two
 * lines. The position is a pixel offset, totalScrollY, and the row index is that offset divided by
 * itemHeight and rounded. A drag changes the offset directly, and a fast release hands it to a
 * Scroller, whose positions computeScroll copies back. When motion stops, settle snaps to a whole
 * row and notifies the listener only if that row differs from selectedIndex. setCurrentItem also
 * updates selectedIndex, so moves made in code never notify. In cyclic mode the offset may pass
 * either end, and indexes wrap modulo the item count.
 */
package cn.com.ixletec.view.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import cn.com.ixletec.util.TimeUtil;
import cn.com.ixletec.view.pickerview.adapter.WheelAdapter;
import cn.com.ixletec.view.pickerview.listener.OnItemSelectedListener;
import cn.com.ixletec.view.pickerview.model.IPickerViewData;

/**
 * 滚轮：上下滑动选择一项，中间一行为选中项，停下后通知 OnItemSelectedListener
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic;
    private String label;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * The row height is 2.2 times the text size in pixels. For example, a 54 px text size gives
     * (int) 118.8, which is 118 px.
     */
    private final int itemHeight;
    private final Scroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    /** 滚过的距离，除以行高即为选中的位置 */
    private int totalScrollY;
    private int selectedIndex;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.rgb(0xA8, 0xA8, 0xA8));
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setColor(Color.rgb(0x2A, 0x2A, 0x2A));
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
        itemHeight = (int) (textSize * 2.2f);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 设置数据，选中项尽量保持不变
     */
    public void setAdapter(WheelAdapter<?> adapter) {
        // The index is read under the old adapter, then clamped into the new one. Index 30 in a
        // 28-item adapter becomes 27. With an empty adapter, min(index, -1) is -1 and the max then
        // gives 0.
        int index = getCurrentItem();
        this.adapter = adapter;
        setCurrentItem(Math.max(0, Math.min(index, getItemsCount() - 1)));
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * 每项文字后的单位，如“年”
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        // Nothing here clamps the index, so callers pass one that is already in range.
        totalScrollY = index * itemHeight;
        selectedIndex = index;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // A half row rounds up, so an offset of 1.5 rows gives 2. In cyclic mode, -1 with 12 items
        // becomes (-1 % 12 + 12) % 12, which is 11.
        int index = Math.round((float) totalScrollY / itemHeight);
        if (cyclic) {
            return (index % count + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * 显示的文字：IPickerViewData 取 getPickerViewText，数字补足两位，其他用 toString
     */
    private String getItemText(Object item) {
        String text;
        if (item instanceof IPickerViewData) {
            text = ((IPickerViewData) item).getPickerViewText();
        } else if (item instanceof Integer) {
            text = TimeUtil.getFillZero((Integer) item);
        } else {
            text = String.valueOf(item);
        }
        return label == null ? text : text + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always seven rows, whatever the height spec asks for.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // first and last reach one row past the half window on each side, so rows cut off at the
        // edges are still drawn during a scroll. For example, position 2.4 draws rows -2 through
        // 7.
        float position = (float) totalScrollY / itemHeight;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
        for (int i = first; i <= last; i++) {
            if (!cyclic && (i < 0 || i >= count)) {
                continue;
            }
            int index = (i % count + count) % count;
            // The row whose i equals position lands exactly on centerY. Rows above and below sit
            // whole row heights away, shifted by the fractional offset.
            float y = centerY + (i - position) * itemHeight;
            Paint paint = Math.abs(i - position) < 0.5f ? centerTextPaint : textPaint;
            // ascent is negative, so this shift centres the glyphs vertically on y rather than
            // resting them on it.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(getItemText(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastY = event.getY();
            // This stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            // Moving the finger up makes y smaller and the offset larger, which brings later items
            // into the middle.
            totalScrollY += (int) (lastY - event.getY());
            lastY = event.getY();
            clampScroll();
            invalidate();
            break;
        // Any other action, including up and cancel, ends the gesture. The tracker is recycled so
        // the next down gets a fresh one.
        default:
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocityY = (int) velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            if (Math.abs(velocityY) > minFlingVelocity) {
                // Without cyclic mode, the fling stops at the first and last row offsets. The
                // velocity is negated because a downward finger speed must move the offset toward
                // earlier rows.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * itemHeight;
                scroller.fling(0, totalScrollY, 0, -velocityY, 0, 0, min, max);
                invalidate();
            } else {
                settle();
            }
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            totalScrollY = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                // When a fling ends off-row, settle starts a short snap, which ends here again.
                // The second settle then finds the offset on a row and notifies.
                settle();
            }
        }
    }

    private void clampScroll() {
        if (!cyclic) {
            totalScrollY = Math.max(0, Math.min(totalScrollY, Math.max(0, getItemsCount() - 1) * itemHeight));
        }
    }

    /**
     * 停到最近的一项上，停稳后通知选中项
     */
    private void settle() {
        // With 100 px rows, an offset of 260 snaps to 300 with a 40 px scroll over 200 ms.
        int target = Math.round((float) totalScrollY / itemHeight) * itemHeight;
        if (target != totalScrollY) {
            scroller.startScroll(0, totalScrollY, 0, target - totalScrollY, 200);
            invalidate();
            return;
        }
        int index = getCurrentItem();
        // In cyclic mode this pulls the offset back to the wrapped row, so repeated spins keep it
        // within the item range.
        totalScrollY = index * itemHeight;
        if (index != selectedIndex) {
            selectedIndex = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
    }
}
