/*
 * Collects a phone number for quick registration, checks it and the service-agreement tick on the
 * device, then asks the server whether the number is already registered. Only a "not registered"
 * answer moves on, to RegisterMsgCodeActivity, carrying the number and registration origin 0. No
 * boolean field holds agreement: it is kept as which drawable serivceAgreementImg shows. Tapping
 * the image or the text beside it toggles that drawable, and validateInfo reads it back by
 * comparing drawable constant states.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.StringUtils;

public class RegisterPhoneActivity extends BaseActivity {

	private EditText phoneEt;
	/**
	 * The drawable on this view is the agreement flag: service_agreement means accepted and
	 * service_no_agreement means declined.
	 */
	private ImageView serivceAgreementImg;
	private TextView serviceAgreementTv;
	private TextView serviceIsAgreementTv;
	private Button nextStepButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phone_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("手机快速注册");
		initView();
	}
	
	private void initView() {
		phoneEt = (EditText) findViewById(R.id.phone_input_et);
		serviceAgreementTv = (TextView) findViewById(R.id.service_agreement_tv);
		serivceAgreementImg = (ImageView) findViewById(R.id.service_agrement_iv);
		// Starts in the accepted state, so validateInfo passes the agreement check unless the user
		// toggles it off.
		serivceAgreementImg.setImageDrawable(getResources().getDrawable(R.drawable.service_agreement));
		serviceIsAgreementTv = (TextView) findViewById(R.id.service_is_agreement_tv);
		nextStepButton = (Button) findViewById(R.id.phone_next_btn);
		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops a click that ButtonUtils reports as too quick after the last one, so a
				// double tap does not send two existence checks.
				if (ButtonUtils.isFastClick()) return;
				if (!validateInfo()) return;
				// The callback checks the response code against AppConstant.SUCCESS_STATUS_CODE
				// first, and only then reads message as a flag: "1" means the number exists and
				// "0" means it is free. Any other message does nothing.
				UserService.checkExistsMobile(phoneEt.getText().toString().trim(), new ServiceCallBack<String>() {
					@Override
					public void onSuccess(String code, String message) {
						if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
							if("1".equals(message)){
								Toast.makeText(RegisterPhoneActivity.this, "手机号已注册", Toast.LENGTH_SHORT).show();
							}else if ("0".equals(message)){
								Intent i = new Intent(RegisterPhoneActivity.this, RegisterMsgCodeActivity.class);
								// Rereads the field when the callback runs, so an edit made while
								// the request was pending is the number that gets passed on.
								i.putExtra("phoneNum", phoneEt.getText().toString().trim());
								i.putExtra("registerOrigin", 0);   //注册渠道设置为手机快速注册
								startActivity(i);
							}
						}else{
							Toast.makeText(RegisterPhoneActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}
		});
		
		serviceAgreementTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegisterPhoneActivity.this, RegisterAgreementActivity.class);
				startActivity(i);
			}
		});
		
		// 切换是否同意服务协议
		serivceAgreementImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares constant states rather than Drawable objects, because each getDrawable
				// call builds a new Drawable. A matching state means the accepted image is
				// showing, so it flips to declined, and the reverse.
				if (serivceAgreementImg.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.service_agreement).getConstantState())) {
					serivceAgreementImg.setImageDrawable(getResources().getDrawable(R.drawable.service_no_agreement));
				}else {
					serivceAgreementImg.setImageDrawable(getResources().getDrawable(R.drawable.service_agreement));
				}
			}
		});
		
		// Tapping the text beside the image runs the same toggle as tapping the image itself.
		serviceIsAgreementTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serivceAgreementImg.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.service_agreement).getConstantState())) {
					serivceAgreementImg.setImageDrawable(getResources().getDrawable(R.drawable.service_no_agreement));
				}else {
					serivceAgreementImg.setImageDrawable(getResources().getDrawable(R.drawable.service_agreement));
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar up arrow only finishes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Returns true only when the trimmed number has at least 11 characters, passes
	 * StringUtils.isPhoneNum and the accepted image is showing. Otherwise it toasts the first
	 * failing reason and returns false. For example, "1380013" fails the length test, and
	 * isPhoneNum is never called.
	 */
	private boolean validateInfo() {
		boolean flag = false;
		if(phoneEt.getText().toString().trim().length() < 11 || !StringUtils.isPhoneNum(phoneEt.getText().toString().trim())){
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else if(!serivceAgreementImg.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.service_agreement).getConstantState())){
			Toast.makeText(this, "请阅读并同意《服务协议》", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}

}
