/*
 * Final registration step: collects the user's real name and registers through the UserService
 * call chosen by the registerOrigin intent extra (0, 1, 2 or 4), then logs in straight away. For
 * origin 0 the login uses the phone number and password passed in from earlier screens. For the
 * other origins it uses the username and password in the PassPortUser JSON returned by the server.
 * A successful login stores the user id, saves the RestUser, makes it the application's current
 * user, posts a LoginEvent on EventBus and opens WorkShopActivity.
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
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.PassPortUser;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.LoginEvent;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.SPUtils;
import cn.com.ixletec.util.VibratorUtil;

import de.greenrobot.event.EventBus;

/**
 * 用户真实姓名
 */
public class RegisterRealNameActivity extends BaseActivity {

	private Button registerCompleterButton;
	/**
	 * Defaults to 0 (phone registration) when the intent has no origin. onCreate sets it from the
	 * intent, and the click handler passes it to registerUser.
	 */
	private int registerOrigin = 0;
	private EditText realNameEt;
	private String phoneNum;
	/**
	 * Only origin 0 fills passWord. Only the other origins fill nickName, gender and openId.
	 */
	private String passWord;
	private String validateCode;
	private String nickName;
	private String gender;
	private String openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_real_name_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		registerOrigin = getIntent().getIntExtra("registerOrigin", 0);
		if (registerOrigin == 0) {
			actionBar.setTitle("手机快速注册");
			phoneNum = getIntent().getStringExtra("phoneNum");
			validateCode = getIntent().getStringExtra("validateCode");
			passWord = getIntent().getStringExtra("passWord");
		} else {
			actionBar.setTitle("完善信息");
			phoneNum = getIntent().getStringExtra("phoneNum");
			nickName = getIntent().getStringExtra("nickName");
			gender = getIntent().getStringExtra("gender");//性别
			openId = getIntent().getStringExtra("openId");
			validateCode = getIntent().getStringExtra("validateCode");
			// Normalises gender to the form sent to the server: "男" (male) or "1" become "1", and
			// anything else, null included, becomes "0".
			if("男".equals(gender) || "1".equals(gender)){
				gender = "1";
			}else{
				gender = "0";
			}
		}
		// 输入姓名界面初始化
		initView();
	}

	private void initView() {
		realNameEt = (EditText) findViewById(R.id.realname_input_et);
		registerCompleterButton = (Button) findViewById(R.id.register_complete_btn);
		// 完成注册
		registerCompleterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ButtonUtils.isFastClick()) return;
				// A trimmed length of 0 means empty or whitespace-only input. Such input is
				// refused with a toast before any request is sent.
				if (realNameEt.getText().toString().trim().length() <= 0) {
					Toast.makeText(RegisterRealNameActivity.this, "请输入您的姓名",
							Toast.LENGTH_SHORT).show();
				} else {
					registerUser(registerOrigin);
				}
			}
		});
	}

	/**
	 * Dispatches on origin. A value other than 0, 1, 2 or 4 matches no branch, so no request is
	 * sent.
	 */
	private void registerUser(int registerOrigin) {
		if (registerOrigin == 0) {  //手机快速注册
			UserService.registerUser(realNameEt.getText().toString().trim(),
					passWord, phoneNum, validateCode, new ServiceCallBack<String>() {
						@Override
						public void onSuccess(String code, String message) {
							if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
								// For phone registration the message is a flag: "0" means
								// registered and "1" means refused. Any other message is ignored.
								if ("0".equals(message)) {
									Toast.makeText(RegisterRealNameActivity.this,
											"注册成功", Toast.LENGTH_SHORT).show();
									TeacherApplication
											.showDialog(RegisterRealNameActivity.this);
									
									// For this origin the phone number is the account name, so
									// login uses it with the password chosen earlier.
									doLogin(phoneNum, passWord);
									
								} else if ("1".equals(message)) {
									Toast.makeText(RegisterRealNameActivity.this,
											"注册失败，请稍后再试！", Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								Toast.makeText(RegisterRealNameActivity.this,
										"网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else if (registerOrigin == 1) { // QQ登录自动注册
			UserService.registerUserForQq(openId, realNameEt.getText()
					.toString().trim(), gender,phoneNum, validateCode,
					new ServiceCallBack<String>() {
						@Override
						public void onSuccess(String code, String resultJson) {
							super.onSuccess(code, resultJson);
							// For third-party origins the response body is parsed as a
							// PassPortUser. A null result or a missing username counts as failure,
							// and otherwise the server-assigned username and password drive the
							// login.
							PassPortUser passPortUser = JsonUtils.toBean(
									resultJson, PassPortUser.class);
							if (passPortUser != null
									&& passPortUser.getUsername() != null) {
								doLogin(passPortUser.getUsername(),
										passPortUser.getPassword());
							} else {
								Toast.makeText(getApplicationContext(), "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} else if (registerOrigin == 2) { // 微博登录自动注册
			// Same handling as the QQ branch, but calls the Sina Weibo registration method.
			UserService.registerUserForSinaWeibo(openId, realNameEt.getText()
					.toString().trim(), gender,phoneNum, validateCode,
					new ServiceCallBack<String>() {

						@Override
						public void onSuccess(String code, String resultJson) {
							super.onSuccess(code, resultJson);
							PassPortUser passPortUser = JsonUtils.toBean(
									resultJson, PassPortUser.class);
							if (passPortUser != null
									&& passPortUser.getUsername() != null) {
								doLogin(passPortUser.getUsername(),
										passPortUser.getPassword());
							} else {
								Toast.makeText(getApplicationContext(), "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();

							}
						}
					});
		}else if(registerOrigin == 4){
			// Origin 4 calls registerUserForWeixin with the same arguments and response handling
			// as the other third-party branches.
			UserService.registerUserForWeixin(openId, realNameEt.getText()
					.toString().trim(), gender,phoneNum, validateCode,
					new ServiceCallBack<String>() {

						@Override
						public void onSuccess(String code, String resultJson) {
							super.onSuccess(code, resultJson);
							PassPortUser passPortUser = JsonUtils.toBean(
									resultJson, PassPortUser.class);
							if (passPortUser != null
									&& passPortUser.getUsername() != null) {
								doLogin(passPortUser.getUsername(),
										passPortUser.getPassword());
							} else {
								Toast.makeText(getApplicationContext(), "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();

							}
						}
					});
		}
	}
	
	private void doLogin(String userName, String password) {
		// Shows the progress dialog here and cancels it at the start of the callback, so every
		// response that reaches onSuccess closes it.
		TeacherApplication.showDialog(this);
		UserService.doLogin(userName, password,
				new ServiceCallBack<RestUser>() {
					@Override
					public void onSuccess(String code, RestUser restUser) {
						super.onSuccess(code, restUser);
						TeacherApplication.cancelDialog();
						if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
							// A RestUser code of "10" marks a successful login. Any other code is
							// reported as a wrong user name or password, with a 100 ms vibration.
							if ("10".equals(restUser.getCode())) {
								// Stores the user id under "userId" through SPUtils, then saves
								// the RestUser record and sets it as the application's current
								// user.
								SPUtils.put(getApplicationContext(), "userId",
										restUser.getUserId());
								Integer userId = SPUtils.get(
										getApplicationContext(), "userId", 1);
								restUser.save();
								Toast.makeText(getApplicationContext(), "登录成功",
										Toast.LENGTH_SHORT).show();
								TeacherApplication ta = (TeacherApplication) getApplicationContext();
								ta.setCurrentUser(restUser);

								// Posts a LoginEvent with status 200 and the logged-in user to
								// EventBus subscribers before opening WorkShopActivity.
								LoginEvent event = new LoginEvent();
								event.setStatusCode(200);
								event.setRestUser(restUser);
								EventBus.getDefault().post(
										event);
								Intent intent = new Intent(
										RegisterRealNameActivity.this,
										WorkShopActivity.class);
								startActivity(intent);
							} else {
								// 登录失败后震动
								VibratorUtil.Vibrate(
										RegisterRealNameActivity.this, 100L);// 震动100毫秒
								Toast.makeText(getApplicationContext(), "用户名或密码错误",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// A response code that is not the success code means the login request
							// itself failed, so it is reported as a server error with the same
							// vibration.
							VibratorUtil.Vibrate(RegisterRealNameActivity.this,
									100L);// 震动100毫秒
							Toast.makeText(getApplicationContext(),
									"服务端请求异常", Toast.LENGTH_SHORT).show();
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
