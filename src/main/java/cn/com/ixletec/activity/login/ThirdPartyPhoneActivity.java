/*
 * Second step of third-party sign-up: shows the avatar and nickname received from the intent, with
 * a greeting and hint chosen by registerOrigin. It then takes a phone number and checks it only on
 * the device. A valid number is forwarded to RegisterMsgCodeActivity together with the third-party
 * identity extras.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ThirdPartyPhoneActivity extends BaseActivity {

	private EditText phoneEt;
	private RoundImageView userImg;
	private TextView qqName;
	private Button nextStepButton;
	/**
	 * Defaults to 1 when the intent has no origin, so the QQ greeting is shown and 1 is forwarded.
	 */
	private int registerOrigin = 1;
	private String nickName;
	private String gender;

	private TextView validateHintTv;
	/**
	 * Handed to ImageLoader to fill the round avatar view. It is not forwarded to the next screen.
	 */
	private String userPortraitImg;

	private String openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_party_phone_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("完善信息");
		nickName = getIntent().getStringExtra("nickName");
		userPortraitImg = getIntent().getStringExtra("userPortraitImg");
		registerOrigin = getIntent().getIntExtra("registerOrigin", 1);
		gender = getIntent().getStringExtra("gender");
		openId = getIntent().getStringExtra("openId");
		initView();
	}

	private void initView() {
		userImg = (RoundImageView) findViewById(R.id.user_img);
		qqName = (TextView) findViewById(R.id.qq_name_tv);
		phoneEt = (EditText) findViewById(R.id.phone_input_et);
		nextStepButton = (Button) findViewById(R.id.phone_next_btn);
		validateHintTv = (TextView) findViewById(R.id.validate_hint_tv);
		ImageLoader.getInstance().displayImage(userPortraitImg, userImg);
		// Origins 1, 2 and 4 choose the QQ, Weibo and WeChat wording. Any other origin leaves both
		// text views as the layout defines them.
		if (registerOrigin == 1) {
			qqName.setText("欢迎您，亲爱的QQ用户：" + nickName);
			validateHintTv.setText("通过验证后，您的手机号和QQ账号都可以登录");
		} else if (registerOrigin == 2) {
			qqName.setText("欢迎您，亲爱的微博用户：" + nickName);
			validateHintTv.setText("通过验证后，您的手机号和微博账号都可以登录");
		}else if(registerOrigin == 4){
			qqName.setText("欢迎您，亲爱的微信用户：" + nickName);
			validateHintTv.setText("通过验证后，您的手机号和微信账号都可以登录");
		}

		nextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonUtils.isFastClick()) return;
				// Same length and StringUtils.isPhoneNum test as phone registration. Unlike phone
				// registration, there is no agreement check and no server existence check here.
				if ((phoneEt.getText().toString().trim().length() < 11)
						|| !StringUtils.isPhoneNum(phoneEt.getText().toString()
								.trim())) {
					Toast.makeText(ThirdPartyPhoneActivity.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					// Forwards the number with origin, nickName, gender and openId, the same extra
					// keys RegisterRealNameActivity reads for its third-party registration
					// requests.
					Intent i = new Intent(ThirdPartyPhoneActivity.this,
							RegisterMsgCodeActivity.class);
					i.putExtra("phoneNum", phoneEt.getText().toString().trim());
					i.putExtra("registerOrigin", registerOrigin);
					i.putExtra("nickName", nickName);
					i.putExtra("gender", gender);
					i.putExtra("openId", openId);
					startActivity(i);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow finishes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
