/*
 * Lets the user pick one integer within a range and returns it to the caller. The caller supplies
 * min, max, start value, title and the result code to reply with. The seek bar listener keeps
 * currentValue up to date, and leaving by the home button or back sends it back under
 * KEY_CURRENT_VALUE with that result code.
 */
package cn.com.ixletec.activity.live;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SeekBarActivity extends BaseActivity {

    private DiscreteSeekBar mSeekBar;
    private TextView minValueTv, maxValueTv;
    /**
     * resultCode is the caller's own code, not a standard Activity result; PushSettingActivity
     * uses it to tell which setting was edited.
     */
    private int min, max, currentValue, resultCode;
    private String title;

    public static final String KEY_MIN = "cc_push_seek_bar_min";
    public static final String KEY_MAX = "cc_push_seek_bar_max";
    public static final String KEY_VALUE = "cc_push_seek_bar_value";
    public static final String KEY_RESULT_CODE = "cc_push_seek_bar_result_code";
    public static final String KEY_TITLE = "cc_push_seek_bar_title";
    public static final String KEY_CURRENT_VALUE = "cc_push_current_value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_seekbar);
        TeacherApplication myApp = (TeacherApplication) getApplicationContext();
        myApp.addActivity(SeekBarActivity.this);
        min = getIntent().getIntExtra(KEY_MIN, 0);
        max = getIntent().getIntExtra(KEY_MAX, 0);
        currentValue = getIntent().getIntExtra(KEY_VALUE, 0);
        title = getIntent().getStringExtra(KEY_TITLE);
        resultCode = getIntent().getIntExtra(KEY_RESULT_CODE, 0);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle(title);
        initView();

    }

    private void initView() {
        mSeekBar = (DiscreteSeekBar) findViewById(R.id.id_push_seek_bar);
        minValueTv = (TextView) findViewById(R.id.min_value_tv);
        maxValueTv = (TextView) findViewById(R.id.max_value_tv);
        minValueTv.setText(min + "");
        maxValueTv.setText(max + "");
        mSeekBar.setMin(min);
        mSeekBar.setMax(max);
        // The labels and the seek bar both show the caller's range, and the bar starts at the
        // caller's current value.
        mSeekBar.setProgress(currentValue);
        mSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                                          boolean fromUser) {
                // Every change, whether from the user or not, updates the value that will be
                // returned.
                currentValue = value;
                Log.e("value", currentValue + "");
            }
        });

    }

    /**
     * The reply carries only the value; the caller tells settings apart by resultCode.
     */
    private void backSetResult() {
        Intent setIntent = new Intent(SeekBarActivity.this,
                PushSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CURRENT_VALUE, currentValue);
        setIntent.putExtras(bundle);
        setResult(resultCode, setIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The result is set before finish so it reaches the caller.
                backSetResult();
                this.finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // 结果须在 finish 之前设置
        backSetResult();
        super.onBackPressed();
        this.finish();

    }

}
