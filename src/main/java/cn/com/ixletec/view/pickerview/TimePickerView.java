/*
 * Builds a date-and-time picker from five wheels laid side by side: year, month, day, hour and
 * minute. Each wheel index maps to a calendar field by a fixed offset. Year is startYear plus the
 * index, month is Calendar's 0-based month, day is the index plus 1, and hour and minute equal the
 * index. Moving the year or month wheel rebuilds the day wheel so it offers only the days of that
 * month. On submit the indexes are read back into a Date, which goes to the listener before the
 * picker is dismissed.
 */
package cn.com.ixletec.view.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ixletec.view.pickerview.adapter.NumericWheelAdapter;
import cn.com.ixletec.view.pickerview.lib.WheelView;
import cn.com.ixletec.view.pickerview.listener.OnItemSelectedListener;
import cn.com.ixletec.view.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：年、月、日、时、分五个滚轮
 */
public class TimePickerView extends BasePickerView {

    /**
     * ALL：年月日时分
     */
    public enum Type {
        ALL
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private int startYear;
    private int endYear;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        // The default window runs from ten years before the current year to ten years after it, so
        // a current year Y gives Y-10 to Y+10, which is 21 items.
        startYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
        endYear = startYear + 20;
        yearWheel = addWheel("年", new NumericWheelAdapter(startYear, endYear));
        monthWheel = addWheel("月", new NumericWheelAdapter(1, 12));
        dayWheel = addWheel("日", new NumericWheelAdapter(1, 31));
        hourWheel = addWheel("时", new NumericWheelAdapter(0, 23));
        minuteWheel = addWheel("分", new NumericWheelAdapter(0, 59));
        // 年、月变化时，日的范围随之变化
        OnItemSelectedListener updateDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        // One listener serves both wheels and ignores the index it is given, because updateDays
        // reads the year and the month from the wheels themselves.
        yearWheel.setOnItemSelectedListener(updateDays);
        monthWheel.setOnItemSelectedListener(updateDays);
        // This must run after all five wheels exist and the listeners are attached, because
        // setTime reads and writes every wheel.
        setTime(new Date());
    }

    /**
     * Each wheel gets a zero width and weight 1, so the five wheels share the container's width
     * equally, left to right in the order they are added.
     */
    private WheelView addWheel(String label, NumericWheelAdapter adapter) {
        WheelView wheel = new WheelView(context);
        wheel.setLabel(label);
        wheel.setAdapter(adapter);
        wheelContainer.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 可选的年份范围
     */
    public void setRange(int startYear, int endYear) {
        // The current selection is read while the old startYear still applies, because getTime
        // adds it to the year index. The same Date is then set again under the new range.
        Date time = getTime();
        this.startYear = startYear;
        this.endYear = endYear;
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        setTime(time);
    }

    /**
     * 设置选中的时间，null 为当前时间；年份超出范围时取最近的年份
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // The year is clamped into the range. With a range of 100 to 110, a year of 115 becomes
        // 110, which is index 10.
        int year = Math.max(startYear, Math.min(calendar.get(Calendar.YEAR), endYear));
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day adapter must match the new year and month before the day is set, or the clamp
        // below would use the old month's length.
        updateDays();
        // The day is capped at the month's last day. For example, the 31st (index 30) in a 28-day
        // month becomes index 27, the 28th.
        dayWheel.setCurrentItem(Math.min(calendar.get(Calendar.DAY_OF_MONTH) - 1, daysOfMonth() - 1));
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * 是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * clear() drops the time fields, and the day is set to 1 so any month is valid.
     * getActualMaximum then returns 28 to 31, leap years included.
     */
    private int daysOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateDays() {
        // setAdapter 保留原来选中的日，超出当月天数时取最后一天
        dayWheel.setAdapter(new NumericWheelAdapter(1, daysOfMonth()));
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Seconds and milliseconds stay zero after clear(), so the result always falls on a whole
        // minute.
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
                dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
        return calendar.getTime();
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getTime());
        }
        dismiss();
    }

    /**
     * 时间选择结果
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
