/*
 * After a social-login user has bound a phone number, this screen confirms the binding, registers
 * the account and then logs the user in. onCreate reads the phone number, nickname, origin,
 * gender, openId and validation code from the intent, normalizes the gender, and builds the view.
 * initView starts two independent async requests: a mobile lookup that fills the portrait and hint
 * texts, and an origin-specific registration whose parsed result is stored in registerUser. The
 * start button reads that shared field and logs in with the registered username and password only
 * after registration has returned. On success it saves the user, posts a LoginEvent and opens
 * WorkShopActivity.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class ConfirmUserInfoActivity extends BaseActivity {
	private String openId ;
    private ImageView userPortraitIv;
    private TextView userNameHintTv;
    private TextView phoneHintTv;
    private TextView loginHintTv;
    private Button userBeginButton;
    private String phoneNum;
    private String nickName;
    /**
     * Origin code from the intent: 1 is QQ (also the default when the extra is absent), 2 is Sina
     * Weibo and 4 is WeChat. Any other value registers nothing and leaves the hint texts
     * unchanged.
     */
    private int registerOrigin;
    private String gender;
    /**
     * Written only by a registration callback and read by the start button, so it stays null until
     * registration responds with a parsable body.
     */
    private PassPortUser registerUser;
    private String validateCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_user_info_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        phoneNum = getIntent().getStringExtra("phoneNum");
        nickName = getIntent().getStringExtra("nickName");
        registerOrigin=getIntent().getIntExtra("registerOrigin",1);//默认QQ登录
        gender=getIntent().getStringExtra("gender");
        openId=getIntent().getStringExtra("openId");
        validateCode = getIntent().getStringExtra("validateCode");
        // Normalizes gender before it is sent to registration: "男" (male) or "1" becomes "1", and
        // anything else becomes "0". For example, "女" gives "0", and a missing extra (null) also
        // gives "0".
        if("男".equals(gender)||"1".equals(gender)){
        	gender="1";
        }else{
        	gender="0";
        }
        actionBar.setTitle("完善信息");
		initView();
	}

	private void initView() {
		userPortraitIv = (ImageView) findViewById(R.id.user_portrait_iv);
		userNameHintTv = (TextView) findViewById(R.id.has_user_name_hint_tv);
		phoneHintTv = (TextView) findViewById(R.id.has_phone_hint_tv);
		loginHintTv = (TextView) findViewById(R.id.has_login_hint_tv);
		userBeginButton = (Button) findViewById(R.id.user_begin_btn);
		// This lookup runs independently of registration. The portrait and hints are filled only
		// when the response parses to a user with a non-null id; otherwise the layout's default
		// texts stay.
		UserService.checkMobile(phoneNum, new ServiceCallBack<String>() {

			@Override
			public void onSuccess(String code, String result) {
				super.onSuccess(code, result);
				PassPortUser passPortUser=JsonUtils.toBean(result, PassPortUser.class);
				if(null!=passPortUser&&null!=passPortUser.getId()){
					ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(passPortUser.getId(), null),userPortraitIv);
					userNameHintTv.setText("恭喜您，亲爱的用户："+passPortUser.getName());
					if(registerOrigin==1){//QQ
						phoneHintTv.setText("已成功关联QQ账号和"+phoneNum+"手机号");
						loginHintTv.setText("以后您可以通过QQ账号或手机号登录");
					}else if(registerOrigin==2){//新浪微博
						phoneHintTv.setText("已成功关联新浪微博账号和"+phoneNum+"手机号");
						loginHintTv.setText("以后您可以通过新浪微博账号或手机号登录");
					}else if (registerOrigin==4) {//微信
						phoneHintTv.setText("已成功关联微信账号和"+phoneNum+"手机号");
						loginHintTv.setText("以后您可以通过微信账号或手机号登录");
					}					
				}
			}
		});
		// At most one of these branches runs, and its result lands in registerUser. Until that
		// callback returns, a tap on the start button finds registerUser null.
		if(registerOrigin==1){
			UserService.registerUserForQq(openId,nickName,gender, phoneNum,validateCode, new ServiceCallBack<String>() {
				@Override
				public void onSuccess(String code, String result) {
					super.onSuccess(code, result);
					registerUser=JsonUtils.toBean(result, PassPortUser.class);
				}
			});
		}else if(registerOrigin==2){//微博
			UserService.registerUserForSinaWeibo(openId,nickName,gender, phoneNum,validateCode, new ServiceCallBack<String>() {
				@Override
				public void onSuccess(String code, String result) {
					super.onSuccess(code, result);
					registerUser=JsonUtils.toBean(result, PassPortUser.class);
				}
			});
		}else if(registerOrigin==4){//微信
			UserService.registerUserForWeixin(openId,nickName,gender, phoneNum,validateCode, new ServiceCallBack<String>() {
				@Override
				public void onSuccess(String code, String result) {
					super.onSuccess(code, result);
					registerUser=JsonUtils.toBean(result, PassPortUser.class);
				}
			});
		}
		userBeginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that isFastClick reports as too quick are ignored, so a burst of taps does
				// not send several login requests.
				if(!ButtonUtils.isFastClick()){
					TeacherApplication.showDialog(ConfirmUserInfoActivity.this);
					// Registration has not finished or failed, so the dialog is closed right away
					// and the user is asked to try again.
					if(null==registerUser){
						TeacherApplication.cancelDialog();
						Toast.makeText(getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
					}else{
						// Logs in with the username and password taken from the registration
						// response rather than with anything the user typed.
						UserService.doLogin(registerUser.getUsername(),registerUser.getPassword(), new ServiceCallBack<RestUser>(){
							@Override
							public void onSuccess(String code, RestUser restUser) {
								super.onSuccess(code, restUser);
								// The dialog is closed before branching, so every outcome of the
								// login call dismisses it.
								TeacherApplication.cancelDialog();
								if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {		
									// An inner code of "10" in the login body means success. Any
									// other value, even with a successful outer status, is
									// reported as a wrong username or password.
									if("10".equals(restUser.getCode())){
										  //保存userId到SharedPreferences
										SPUtils.put(getApplicationContext(),"userId", restUser.getUserId());
										Integer userId = SPUtils.get(getApplicationContext(), "userId", 1);
										restUser.save();
										Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
										TeacherApplication ta = (TeacherApplication)getApplicationContext();
							        	ta.setCurrentUser(restUser);//已经从服务器端获取到了当前登录的用户的基本信息
							        	//开始发送广播
							        	final LoginEvent event = new LoginEvent() ;
							        	event.setStatusCode(200);
							        	event.setRestUser(restUser);
							        	EventBus.getDefault().post(event);//登录成功后发送事件
										// This screen is not finished after the WorkShopActivity
										// starts, so it stays on the back stack.
										Intent intent = new Intent(ConfirmUserInfoActivity.this,WorkShopActivity.class);
										startActivity(intent);
									}else{
										VibratorUtil.Vibrate(ConfirmUserInfoActivity.this, 100);
										Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
									}
								}else{
									VibratorUtil.Vibrate(ConfirmUserInfoActivity.this, 100);
									Toast.makeText(getApplicationContext(), "服务端请求异常", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow closes this screen; other items go to the base class.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
