/*
 * Collects the password for quick registration (origin 0) or password recovery (origin 3),
 * carrying phoneNum and validateCode from the SMS step. The password must pass three checks in
 * turn (length, spaces and multibyte characters) before anything else happens. For origin 0 it
 * only hands the trimmed password to RegisterRealNameActivity. For origin 3 it calls resetPwd and
 * then logs in with the mobile and password returned by the server. It then stores the user, posts
 * a LoginEvent and opens WorkShopActivity. An eye icon toggles whether the typed text is visible.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.LoginEvent;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.SPUtils;
import cn.com.ixletec.util.VibratorUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * @describe 设置密码
 */
public class RegisterPassWordActivity extends BaseActivity {

    private EditText passWordEt;
    private ImageView passWordShowIv;
    private Button nextStepButton;
    private String phoneNum;
    private String validateCode;
    /**
     * Defaults to 0, so without the extra the screen behaves as the registration flow.
     */
    private int registerOrigin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_password_activity);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);

        phoneNum = getIntent().getStringExtra("phoneNum");
        validateCode = getIntent().getStringExtra("validateCode");
        registerOrigin = getIntent().getIntExtra("registerOrigin", 0);

        ActionBar actionBar = getActionBar();
        //使用系统默认的返回按键
        actionBar.setDisplayHomeAsUpEnabled(true);
        //显示或隐藏左边图标
        actionBar.setDisplayShowHomeEnabled(false);
        // Only 0 and 3 set a title and a button label; other origins keep the layout's values, and
        // the next button validates but then does nothing.
        if (registerOrigin == 0) {
            actionBar.setTitle("手机快速注册");
        } else if (registerOrigin == 3) {
            actionBar.setTitle("找回密码");
        }
        initView();
    }

    private void initView() {
        passWordEt = (EditText) findViewById(R.id.password_input_et);
        passWordShowIv = (ImageView) findViewById(R.id.password_show_img);
        nextStepButton = (Button) findViewById(R.id.password_next_btn);
        if (registerOrigin == 0) {
            nextStepButton.setText("下一步");
        } else if (registerOrigin == 3) {
            nextStepButton.setText("完成");
        }
        //显示或隐藏密码
        passWordShowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon itself holds the state. If password_on is showing, the field is masked
                // again and the icon flips to password_off; otherwise the text becomes visible and
                // the icon flips to password_on.
                if (passWordShowIv.getDrawable().getCurrent().getConstantState().equals(RegisterPassWordActivity.this.getResources().getDrawable(R.drawable.password_on).getConstantState())) {
                    passWordShowIv.setImageDrawable(RegisterPassWordActivity.this.getResources().getDrawable(R.drawable.password_off));
                    passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passWordShowIv.setImageDrawable(RegisterPassWordActivity.this.getResources().getDrawable(R.drawable.password_on));
                    passWordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
        //下一步操作
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastClick()) {
                    // Checks run in order and stop at the first failure. They are: under 6 trimmed
                    // characters, then any space in the untrimmed text (so leading or trailing
                    // spaces are rejected too), then multibyte characters. For example, "abc 123"
                    // passes the length check and fails the space check.
                    if (passWordEt.getText().toString().trim().length() < 6) {
                        Toast.makeText(RegisterPassWordActivity.this, "请输入6-20个字符的密码", Toast.LENGTH_SHORT).show();
                    } else if (passWordEt.getText().toString().indexOf(" ") != -1) {
                        Toast.makeText(RegisterPassWordActivity.this, "密码不支持空格", Toast.LENGTH_SHORT).show();
                    } else if (isCN(passWordEt.getText().toString().trim())) {
                        Toast.makeText(RegisterPassWordActivity.this, "密码不支持中文", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i;
                        if (registerOrigin == 0) {
                            //下一步操作 跳转到姓名填写页面
                            i = new Intent(RegisterPassWordActivity.this, RegisterRealNameActivity.class);
                            i.putExtra("phoneNum", phoneNum);
                            i.putExtra("validateCode", validateCode);
                            // The password is only passed along here; origin 0 is sent as a
                            // literal together with the phone and code from the SMS step.
                            i.putExtra("passWord", passWordEt.getText().toString().trim());
                            i.putExtra("registerOrigin", 0);
                            RegisterPassWordActivity.this.startActivity(i);
                        } else if (registerOrigin == 3) {
                            // Origin 3 resets the password on the server using the code already
                            // accepted on the SMS screen.
                            UserService.resetPwd(phoneNum, validateCode, passWordEt.getText().toString().trim(), new ServiceCallBack<String>() {
                                @Override
                                public void onSuccess(String code, String data) {
                                    // The reply is read as a JSON object. Its success flag picks
                                    // the branch: on success it supplies mobile and password for
                                    // the login below, on failure its msg text is shown.
                                    Map<String, Object> map = JsonUtils.toMap(data);
                                    if ((Boolean) map.get("success")) {
                                        TeacherApplication.showDialog(RegisterPassWordActivity.this);
                                        // Concatenating with an empty string turns each value into
                                        // text, so a missing key becomes "null".
                                        String phone = "" + map.get("mobile");
                                        String pw = "" + map.get("password");
                                        // Logs in straight after the reset with the
                                        // server-supplied credentials; the application dialog
                                        // stays up until this reply arrives.
                                        UserService.doLogin(phone, pw, new ServiceCallBack<RestUser>() {
                                            @Override
                                            public void onSuccess(String code, RestUser restUser) {
                                                TeacherApplication.cancelDialog();
                                                if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                                                    // RestUser code "10" marks a successful login. Any
                                                    // other code vibrates through VibratorUtil and
                                                    // reports a wrong user name or password.
                                                    if ("10".equals(restUser.getCode())) {
                                                        // The user id is stored, the record saved and the
                                                        // current user set before LoginEvent (status 200,
                                                        // carrying restUser) is posted, so that state is in
                                                        // place when the event goes out.
                                                        SPUtils.put(getApplicationContext(), "userId", restUser.getUserId());
                                                        Integer userId = SPUtils.get(getApplicationContext(), "userId", 1);
                                                        //保存用户信息
                                                        restUser.save();
                                                        Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                                        TeacherApplication ta = (TeacherApplication) getApplicationContext();
                                                        ta.setCurrentUser(restUser);
                                                        //发送事件
                                                        LoginEvent event = new LoginEvent();
                                                        event.setStatusCode(200);
                                                        event.setRestUser(restUser);
                                                        EventBus.getDefault().post(event);
                                                        // WorkShopActivity is started without finishing this
                                                        // screen or the earlier ones here.
                                                        Intent intent = new Intent(RegisterPassWordActivity.this, WorkShopActivity.class);
                                                        RegisterPassWordActivity.this.startActivity(intent);
                                                    } else {
                                                        VibratorUtil.Vibrate(RegisterPassWordActivity.this, 100L);
                                                        Toast.makeText(RegisterPassWordActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    // A non-success code from the login call is reported
                                                    // as a server error instead.
                                                    VibratorUtil.Vibrate(RegisterPassWordActivity.this, 100L);
                                                    Toast.makeText(RegisterPassWordActivity.this, "服务端请求异常", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        // The toast text comes from msg; a missing msg shows as
                                        // "null".
                                        Toast.makeText(RegisterPassWordActivity.this, map.get("msg") + "", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this screen, returning to the SMS step below it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 判断是否含有非单字节（如中文）字符
     * @param str 要判断的字符串
     * @return 含有多字节字符时为 true
     */
    public static boolean isCN(String str) {
        // UTF-8 字节数与字符数不同即含有多字节字符
        boolean flag = false;
        try {
            // Every char below U+0080 encodes to one UTF-8 byte, so the counts match only for
            // ASCII text. For example, "abc123" gives 6 bytes for 6 chars and returns false, while
            // "ab中" gives 5 bytes for 3 chars and returns true.
            byte bytes[] = str.getBytes("UTF-8");
            if (bytes.length != str.length()) {
                flag = true;
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch only leaves flag at
            // false as a formality.
            e.printStackTrace();
        }

        return flag;
    }
}
