/*
 * Password-recovery entry screen. It checks the typed phone number locally, then asks the server
 * whether the number is registered. Registered numbers go on to RegisterMsgCodeActivity with
 * origin 3, and unregistered ones get a toast asking the user to bind a phone number first.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.StringUtils;

public class ForgetPassWordActivity extends BaseActivity{
	private EditText phoneEt;
	private Button nextStepButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false); 
        actionBar.setTitle("找回密码");  
        initView();
	}
	private void initView() {
		phoneEt = (EditText) findViewById(R.id.phone_input_et);
		nextStepButton = (Button) findViewById(R.id.phone_next_btn);
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!ButtonUtils.isFastClick()){
					final String phoneNum = phoneEt.getText().toString().trim();
					// The length test runs first and short-circuits, so a 10-digit input such as
					// "1380013800" is rejected without calling isPhoneNum. Failing input returns
					// before any request is sent.
					if (phoneNum.length() < 11 || !StringUtils.isPhoneNum(phoneNum)) {
						Toast.makeText(ForgetPassWordActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
						return;
					}
					UserService.checkExistsMobile(phoneEt.getText().toString().trim(),new ServiceCallBack<String>(){
						@Override
						public void onSuccess(String code, String result) {
							super.onSuccess(code, result);
							// A non-success status code or a blank body is both reported as a
							// network error. Only a non-blank body from a successful call is
							// parsed as a numeric status.
							if (AppConstant.SUCCESS_STATUS_CODE.equals(code)&&StringUtils.isNotBlank(result)) {
								int phoneNumStatus = Integer.parseInt(result);
								// A status of 0 means the number is not registered. Any other
								// number, for example 1, counts as registered and continues to the
								// SMS-code step.
								if (phoneNumStatus==0) {
									Toast.makeText(ForgetPassWordActivity.this, "此手机号未注册，请先绑定手机号", Toast.LENGTH_SHORT).show();
								}else{
									// The next screen gets only the trimmed phone number and
									// origin 3, with no openId, nickname or validation code.
									Intent intent = new Intent(ForgetPassWordActivity.this, RegisterMsgCodeActivity.class);
									intent.putExtra("phoneNum",phoneEt.getText().toString().trim());
									intent.putExtra("registerOrigin", 3);//3代表密码重置
									startActivity(intent);
								}
							}else {
								Toast.makeText(ForgetPassWordActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
							}
						}
					});
			}
		  }
		});
	
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow finishes this screen; other items go to the base class.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
