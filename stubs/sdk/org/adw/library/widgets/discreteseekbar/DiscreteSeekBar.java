// Stand-in for the discrete-seekbar library (org.adw.library.widgets.discreteseekbar), not served
// by Maven Central: a small working replacement. A platform SeekBar over the range min..max, with
// the current value shown above the bar.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class DiscreteSeekBar extends LinearLayout {

    private final TextView valueView;
    private final SeekBar seekBar;
    private int min = 0;
    private int max = 100;
    private int value = 0;
    /** True while the bar is being set from code, so its own callback is not passed on twice. */
    private boolean syncing;
    private OnProgressChangeListener onProgressChangeListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        seekBar = new SeekBar(context);
        addView(valueView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!syncing) {
                    setValue(min + progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (onProgressChangeListener != null) {
                    onProgressChangeListener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
        setValue(value, false);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.onProgressChangeListener = listener;
    }

    /** Lowest value; max is raised to it if needed and the value is kept within the range. */
    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        setValue(value, false);
    }

    /** Highest value; min is lowered to it if needed and the value is kept within the range. */
    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        setValue(value, false);
    }

    /** Moves to progress, limited to min..max. */
    public void setProgress(int progress) {
        setValue(progress, false);
    }

    private void setValue(int newValue, boolean fromUser) {
        newValue = Math.max(min, Math.min(max, newValue));
        boolean changed = newValue != value;
        value = newValue;
        syncing = true;
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        syncing = false;
        valueView.setText(String.valueOf(value));
        if (changed && onProgressChangeListener != null) {
            onProgressChangeListener.onProgressChanged(this, value, fromUser);
        }
    }
}
