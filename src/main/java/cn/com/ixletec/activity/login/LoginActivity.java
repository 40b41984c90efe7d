/*
 * Drives sign-in through an account/password form plus QQ, WeChat and Sina Weibo buttons, and
 * every route ends in doLogin. A third-party click asks the Umeng SDK for the platform profile.
 * umAuthListener then asks the server whether that platform id already maps to an account: if it
 * does, it logs in with the returned credentials; if not, it hands the profile to
 * ThirdPartyPhoneActivity. On success doLogin stores the user id, saves the RestUser, sets it as
 * the application's current user, posts a LoginEvent and opens WorkShopActivity. The openId field
 * carries the platform id from the listener into the nested server callbacks.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.main.MainActivity;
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
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.util.VibratorUtil;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * @ClassName: LoginActivity
 * @Description: 用户登录界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * 当前登录用户
     */
    private RestUser currentUser;
    //密码显示图标
    private ImageView passwordShowImg;
    //用户名输入框
    private EditText userNameEt;
    //密码输入框
    private EditText passWordEt;
    //登陆按钮
    private Button loginButton;
    //注册
    private TextView registerUserTv;
    //忘记密码
    private TextView forgetPassWordTv;
    //qq登录
    private LinearLayout qqLogin;
    //微信登录
    private LinearLayout wechatLogin;
    //新浪微博登录
    private LinearLayout sinaLogin;
    /**
     * Umeng entry point obtained in onCreate; the three third-party click handlers use it to
     * request platform info, with umAuthListener as the callback.
     */
    private UMShareAPI mShareAPI;
    //第三方登录openId
    private String openId;

    /**
     * 友盟第三方登录回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Runs once the platform returns profile data. The nested server callbacks read data again
        // to fill the registration intent, which is why it is final. Any platform other than QQ,
        // Sina or WeChat falls through and nothing happens.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
            //QQ登录
            if (platform.equals(SHARE_MEDIA.QQ)) {
                // QQ needs an extra round trip: UserService exchanges the access token for a map,
                // and only its unionid is used as the account key.
                String access_token = data.get("access_token");
                UserService.getUidByAccessToken(access_token, new ServiceCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(String code, Map<String, Object> map) {
                        // Without a unionid the flow stops here with a toast, and no account check
                        // is sent to the server.
                        if (map.containsKey("unionid")) {
                            openId = map.get("unionid").toString();
                            UserService.checkLoginForQq(openId, new ServiceCallBack<String>() {
                                @Override
                                public void onSuccess(String code, String result) {
                                    super.onSuccess(code, result);
                                    // The server replies with JSON. A null bean, or one with no
                                    // username, means no account is bound to this platform id.
                                    PassPortUser passPortUser = JsonUtils.toBean(result, PassPortUser.class);
                                    //如果存在有用户信息，直接登录，否则需要跳转到手机号输入页面
                                    if (passPortUser != null && passPortUser.getUsername() != null) {
                                        // Reuses the ordinary password login with the credentials
                                        // the server returned, so success handling is the same as
                                        // for the form.
                                        doLogin(passPortUser.getUsername(), passPortUser.getPassword());
                                    } else {
                                        // For an unbound id, the nickname, gender, avatar URL and
                                        // openId go to the phone-number page. registerOrigin is 1
                                        // here, 2 in the Sina branch and 4 in the WeChat branch.
                                        Intent i = new Intent(LoginActivity.this, ThirdPartyPhoneActivity.class);
                                        i.putExtra("nickName", data.get("screen_name"));
                                        i.putExtra("gender", data.get("gender"));
                                        i.putExtra("userPortraitImg", data.get("profile_image_url"));
                                        i.putExtra("registerOrigin", 1);
                                        i.putExtra("openId", openId);
                                        startActivity(i);
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "QQ登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (platform.equals(SHARE_MEDIA.SINA)) { //新浪登录
                // Sina skips the token exchange and keys the account directly on the uid field of
                // the profile data.
                openId = data.get("uid");
                UserService.checkLoginForSina(openId, new ServiceCallBack<String>() {
                    @Override
                    public void onSuccess(String code, String result) {
                        super.onSuccess(code, result);
                        PassPortUser passPortUser = JsonUtils.toBean(result, PassPortUser.class);
                        //如果存在有用户信息，直接登录，否则需要跳转到手机号输入页面
                        if (passPortUser != null && passPortUser.getUsername() != null) {
                            doLogin(passPortUser.getUsername(), passPortUser.getPassword());
                        } else {
                            Intent i = new Intent(LoginActivity.this, ThirdPartyPhoneActivity.class);
                            i.putExtra("nickName", data.get("screen_name"));
                            i.putExtra("gender", data.get("gender"));
                            i.putExtra("userPortraitImg", data.get("profile_image_url"));
                            i.putExtra("registerOrigin", 2);
                            i.putExtra("openId", openId);
                            startActivity(i);
                        }
                    }
                });
            } else if (platform.equals(SHARE_MEDIA.WEIXIN)) { //微信登录
                // WeChat keys on the openid field; apart from registerOrigin 4 the flow mirrors
                // the Sina branch.
                openId = data.get("openid");
                UserService.checkLoginForWechat(openId, new ServiceCallBack<String>() {
                    @Override
                    public void onSuccess(String code, String result) {
                        super.onSuccess(code, result);
                        PassPortUser passPortUser = JsonUtils.toBean(result, PassPortUser.class);
                        //如果存在有用户信息，直接登录，否则需要跳转到手机号输入页面
                        if (passPortUser != null && passPortUser.getUsername() != null) {
                            doLogin(passPortUser.getUsername(), passPortUser.getPassword());
                        } else {
                            Intent i = new Intent(LoginActivity.this, ThirdPartyPhoneActivity.class);
                            i.putExtra("nickName", data.get("screen_name"));
                            i.putExtra("gender", data.get("gender"));
                            i.putExtra("userPortraitImg", data.get("profile_image_url"));
                            i.putExtra("registerOrigin", 4);
                            i.putExtra("openId", openId);
                            startActivity(i);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Any authorization error, whatever the platform, gets the same generic toast.
            Toast.makeText(getApplicationContext(), "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }

        // Cancelling authorization is silent: no message and no state change.
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Registering with the application object adds this screen to its activity list; the same
        // object supplies the current user.
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        currentUser = ta.getCurrentUser();
        //判断是否登录，当前用户不为空则跳转到主页面
        if (currentUser != null) {
            // An already logged-in user is sent straight to MainActivity, and this activity is
            // finished so that back does not return to the form.
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        }
        //获取标题栏，显示返回按钮
        ActionBar actionBar = getActionBar();
        // Shows the up arrow without the app icon; onOptionsItemSelected handles the press by
        // finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        //设置标题
        actionBar.setTitle("欢迎登录");
        // Paired with unregister in onDestroy. This activity also receives the LoginEvent it posts
        // itself, and onEventMainThread ignores it.
        EventBus.getDefault().register(this);
        mShareAPI = UMShareAPI.get(this);
        //初始化页面控件
        initView();
    }

    /**
     * 初始化页面数据
     */
    private void initView() {
        // Every id must exist in login_activity; a missing view comes back null and the listener
        // setup below would throw.
        passwordShowImg = (ImageView) findViewById(R.id.password_show_img);
        userNameEt = (EditText) findViewById(R.id.login_username_et);
        passWordEt = (EditText) findViewById(R.id.login_password_et);
        loginButton = (Button) findViewById(R.id.signin_btn);
        registerUserTv = (TextView) findViewById(R.id.register_user_tv);
        forgetPassWordTv = (TextView) findViewById(R.id.forget_password_tv);
        qqLogin = (LinearLayout) findViewById(R.id.linear_qq_login);
        wechatLogin = (LinearLayout) findViewById(R.id.linear_weChat_login);
        sinaLogin = (LinearLayout) findViewById(R.id.linear_sina_login);

        //忘记密码
        forgetPassWordTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgetPassWordActivity.class);
                startActivity(i);
            }
        });
        //输入密码是否显示图标点击事件
        passwordShowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon itself is the visibility flag. The shown drawable's ConstantState is
                // compared with a freshly loaded password_on. For example, while password_on is
                // shown, a tap switches to password_off and masks the text. Any other icon makes
                // the tap reveal the text and show password_on.
                Drawable drawable = passwordShowImg.getDrawable();
                Drawable.ConstantState constantState = drawable.getCurrent().getConstantState();
                Drawable showPassword = getResources().getDrawable(R.drawable.password_on);
                if (constantState.equals(showPassword.getConstantState())) {
                    passwordShowImg.setImageDrawable(getResources().getDrawable(R.drawable.password_off));
                    // Both input types keep TYPE_CLASS_TEXT; only the variation flag decides
                    // whether characters are masked.
                    passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordShowImg.setImageDrawable(getResources().getDrawable(R.drawable.password_on));
                    passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        //进行登录操作
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //忽略快速连续点击，避免重复登录
                if (!ButtonUtils.isFastClick()) {
                    // The checks run in order, so an empty username is reported even when the
                    // password is empty too; only the first problem is shown.
                    if (StringUtils.isBlank(userNameEt.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
                    } else if (StringUtils.isBlank(passWordEt.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        doLogin(userNameEt.getText().toString(), passWordEt.getText().toString());
                    }
                }
            }
        });
        ///注册用户按钮点击事件
        registerUserTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
                startActivity(i);
            }
        });
        //qq登录
        qqLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authorization result arrives in umAuthListener once onActivityResult
                // forwards it to the SDK.
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
            }
        });
        //微信登录
        wechatLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });
        //新浪微博登录
        sinaLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps EventBus from delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 登录服务端请求
     *
     * @param username 用户名/手机号
     * @param password 密码
     */
    private void doLogin(String username, String password) {
        // The progress dialog shown here is cancelled at the top of onSuccess, before any status
        // check, so it closes on both acceptance and rejection.
        TeacherApplication.showDialog(this);
        UserService.doLogin(username, password, new ServiceCallBack<RestUser>() {
            @Override
            public void onSuccess(String code, RestUser restUser) {
                // Status has two levels. code is the request-level result, compared with
                // AppConstant.SUCCESS_STATUS_CODE. restUser.getCode() carries the login verdict,
                // and any value other than "10" is reported as a wrong username or password.
                super.onSuccess(code, restUser);
                TeacherApplication.cancelDialog();
                //服务端请求成功
                if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                    //10:登录成功
                    if ("10".equals(restUser.getCode())) {
                        //将用户ID存入SharedPreferences
                        SPUtils.put(getApplicationContext(), "userId", restUser.getUserId());
                        Integer userId = SPUtils.get(getApplicationContext(), "userId",
                                Integer.valueOf(1));
                        // The user is saved and set as the application's current user before the
                        // event is posted, so LoginEvent subscribers can already read it from the
                        // application.
                        restUser.save();
                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        //设置application中的当前用户对象
                        TeacherApplication ta = (TeacherApplication) getApplicationContext();

                        ta.setCurrentUser(restUser);
                        //通知登录成功，通知其他页面更新状态
                        LoginEvent event = new LoginEvent();
                        // 200 is the status this screen puts into a successful LoginEvent.
                        event.setStatusCode(200);
                        event.setRestUser(restUser);
                        EventBus.getDefault().post(event);
                        //跳转到我的教研室页面
                        Intent intent = new Intent(LoginActivity.this, WorkShopActivity.class);
                        // The login screen is not finished after success, so it stays on the back
                        // stack under WorkShopActivity.
                        startActivity(intent);
                    } else {
                        // A short vibration plus a toast marks a rejected login.
                        VibratorUtil.Vibrate(LoginActivity.this, 100);
                        Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else { //服务请求异常
                    // Request failures get the same vibration but a different message, so a server
                    // problem can be told apart from wrong credentials.
                    VibratorUtil.Vibrate(LoginActivity.this, 100);
                    Toast.makeText(getApplicationContext(), "服务端请求异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * EventBus 登录成功通知
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets the Umeng SDK finish the authorization started by
        // getPlatformInfo and then call umAuthListener.
        super.onActivityResult(requestCode, resultCode, data);
        /**将授权结果交给友盟处理 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen and reports the item as handled; every other item goes
        // to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);

        }
        return handled;
    }

}
