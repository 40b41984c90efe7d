/*
 * Lets a user create a sign-in session for the current workshop. Two TimePickerView dialogs fill
 * scanBegin and scanEnd and their labels, and a text field holds an optional note. The menu's add
 * item runs saveScan, which validates through checkData and then, unless ButtonUtils.isFastClick
 * reports a repeat tap, sends workshop id, user id, the current time, both picked times and the
 * note to ScanService.addScan. The activity closes itself only when the service answers with the
 * success code and a result of "1". initView must run before any click or back key, since the
 * pickers it creates are used by the click listeners and onKeyDown.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * 功能：创建考勤
 *
 */
public class ScanAddActivity extends BaseActivity{
	
	/**
	 * Read once in onCreate from the private "workShopId" preferences file; a missing entry gives
	 * 0.
	 */
	private Integer workShopId;
	
	private RestUser currentUser;
	
	private TextView scanStartTv;
	
	private TextView scanEndTv;
	
	private RelativeLayout scanStartLinear;
	
	private RelativeLayout scanEndLinear;
	
	private EditText scanDescEdit;
	
	private TimePickerView scanStartPicker;
	
	private TimePickerView scanEndPicker;
	
	/**
	 * Set only by the start picker's select callback; it stays null until the user picks a time,
	 * and checkData rejects that case.
	 */
	private Date scanBegin;
	
	private Date scanEnd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		this.currentUser = ta.getCurrentUser();
		setContentView(R.layout.scan_add);
		final ActionBar actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("创建签到");
		
		SharedPreferences sharedPreferences = getSharedPreferences("workShopId", Context.MODE_PRIVATE);
		Long longWorkShopId = sharedPreferences.getLong("workShopId", 0l);
		// The preference is stored as a long and is narrowed with intValue to fit this Integer
		// field.
		this.workShopId=longWorkShopId.intValue();
		initView();
	}
	
	private void initView(){
		scanStartLinear = (RelativeLayout) findViewById(R.id.scan_start_linear);
		scanStartTv = (TextView) findViewById(R.id.scan_start_tv);
		scanStartLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (scanStartPicker != null) {
					scanStartPicker.show();
				}
			}
		});
		
		scanStartPicker = new TimePickerView(this, TimePickerView.Type.ALL);
		// Both pickers offer years from the current year Y through Y + 10, start at the present
		// moment, and wrap around cyclically when scrolled.
		scanStartPicker.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 10);
		scanStartPicker.setCyclic(true);
		scanStartPicker.setTitle("请选择");
		scanStartPicker.setCancelable(true);
		scanStartPicker.setTime(new Date());
		scanStartPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				scanStartTv.setText(DateUtils.convertDateToString(date,"yyyy-MM-dd HH:mm"));
				// Each selection overwrites the previous one, so the last pick is what gets
				// validated and sent.
				scanBegin=date;
			}
		});
		
		
		scanEndLinear = (RelativeLayout) findViewById(R.id.scan_end_linear);
		scanEndTv = (TextView) findViewById(R.id.scan_end_tv);
		scanEndLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (scanEndPicker != null) {
					scanEndPicker.show();
				}
			}
		});
		scanEndPicker = new TimePickerView(this, TimePickerView.Type.ALL);
		scanEndPicker.setRange(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.YEAR) + 10);
		scanEndPicker.setCyclic(true);
		scanEndPicker.setTitle("请选择");
		scanEndPicker.setCancelable(true);
		scanEndPicker.setTime(new Date());
		scanEndPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				scanEndTv.setText(DateUtils.convertDateToString(date,"yyyy-MM-dd HH:mm"));
				scanEnd=date;
			}
		});
		
		scanDescEdit = (EditText) findViewById(R.id.scan_desc_edit);
		scanDescEdit.clearFocus();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.home_work_add:
			saveScan();
			break;
		default:
			break;
		}
		// Handled items still fall through to the superclass, and its return value is the one
		// reported.
		return super.onOptionsItemSelected(item);
	}

	private void saveScan() {
		if (checkData()) {
			if (!ButtonUtils.isFastClick()) {
				// The third argument is the moment of submission, taken here, not either of the
				// picked times.
				ScanService.addScan(workShopId, currentUser.getUserId(), new Date(), scanBegin, scanEnd, scanDescEdit.getText().toString(), new ServiceCallBack<String>() {
					@Override
					public void onSuccess(String code, String result) {
						// There are three outcomes. The success code with result "1" closes the
						// screen, the success code with any other result reports a failure and
						// keeps the form, and any other code shows a network-error message.
						if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
							if (result.equals("1")) {
								Toast.makeText(ScanAddActivity.this, "创建成功!", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(ScanAddActivity.this, "创建失败!", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(ScanAddActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} 
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own toast: start missing,
	 * end missing, end not strictly after start, then a note longer than 30 characters. A start
	 * and end that are both 09:00 are rejected. Returns true only if every check passes; an empty
	 * note is allowed.
	 */
	private boolean checkData() {
		boolean flag = false;
		if (scanBegin == null) {
			Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
		} else if (scanEnd==null) {
			Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
		} else if (scanEnd.getTime()<=scanBegin.getTime()) {
			Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
		} else if (scanDescEdit.getText().toString().length()>30){
			Toast.makeText(this, "备注最多30字", Toast.LENGTH_SHORT).show();
		}else {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.act_add_home_work, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
	
	/** 
     * 返回键先关闭打开的时间选择器 
     */  
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       boolean flag = false;  
         
       // Back dismisses at most one open picker per press, the start picker first, and the press
       // is consumed only in that case; otherwise the key goes to the superclass.
       if (keyCode == KeyEvent.KEYCODE_BACK) {  
    	   if (scanStartPicker.isShowing()) {
    		   scanStartPicker.dismiss();
    		   flag=true;
    	   } else if (scanEndPicker.isShowing()){
    		   scanEndPicker.dismiss();
    		   flag=true;
    	   }
       }
       if (!flag) {   
          flag = super.onKeyDown(keyCode, event);  
       }  
       return flag;  
    }  
}
