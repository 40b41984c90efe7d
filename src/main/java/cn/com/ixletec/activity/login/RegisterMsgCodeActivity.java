/*
 * Drives the SMS verification step: the registerOrigin extra (0, 1, 2, 3 or 4) picks the action
 * bar title and, once a code is accepted, the next screen. initView starts the resend countdown,
 * asks the server whether the phone number exists and requests a first code, all before the user
 * types anything. The existence answer lands in phoneNumStatus and the send answer in
 * sendCallBack, which the resend button reuses. When the entered code passes the server check,
 * checkValidateCode forwards the phone number and the code to the next activity. For origins 1, 2
 * and 4 it also forwards openId, nickName and gender.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.CountDownButtonHelper;
import cn.com.ixletec.util.StringUtils;

/**
 * @describe 验证短信
 */
public class RegisterMsgCodeActivity extends BaseActivity {

    private TextView msgCodeHintTv;
    private EditText msgCodeEt;
    private Button sendMsgButton;
    private Button nextStepButton;
    private String phoneNum;
    /**
     * Defaults to 0 here and in onCreate, so a missing extra is treated as the quick phone
     * registration flow.
     */
    private int registerOrigin = 0;
    private CountDownButtonHelper helper;
    /**
     * For origins 1, 2 and 4, only 0 and 1 lead anywhere in checkValidateCode; while it is still
     * -1, or holds any other parsed value, those origins get a network error toast instead of
     * moving on.
     */
    private int phoneNumStatus = -1;//手机号检查结果，-1 表示尚未返回
    private String openId;
    private String nickName;
    private String gender;
    //验证码发送结果回调，重新发送时再用
    private ServiceCallBack<String> sendCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_msg_code_activity);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);

        // phoneNum is shown in the hint text and sent with every service call below, so the
        // previous step is expected to pass it.
        phoneNum = getIntent().getStringExtra("phoneNum");
        registerOrigin = getIntent().getIntExtra("registerOrigin", 0);

        ActionBar actionBar = getActionBar();
        //使用系统默认的返回按键
        actionBar.setDisplayHomeAsUpEnabled(true);
        //显示或隐藏左边图标
        actionBar.setDisplayShowHomeEnabled(false);

        // Origins other than 0 to 4 keep the default title and still run initView.
        if (registerOrigin == 0) {
            actionBar.setTitle("手机快速注册");

        } else if (registerOrigin == 1 || registerOrigin == 2 || registerOrigin == 4) {
            actionBar.setTitle("验证手机");
            // Only origins 1, 2 and 4 read these extras; for 0 and 3 they stay null and are never
            // passed on.
            openId = getIntent().getStringExtra("openId");
            nickName = getIntent().getStringExtra("nickName");
            registerOrigin = getIntent().getIntExtra("registerOrigin", 1);
            gender = getIntent().getStringExtra("gender");
        } else if (registerOrigin == 3) {
            actionBar.setTitle("找回密码");
        }
        initView();
    }

    private void initView() {
        msgCodeHintTv = (TextView) findViewById(R.id.msg_code_hint_tv);
        msgCodeEt = (EditText) findViewById(R.id.msg_code_input_et);
        sendMsgButton = (Button) findViewById(R.id.send_msg_code_btn);
        nextStepButton = (Button) findViewById(R.id.msg_code_next_btn);

        msgCodeHintTv.setText("请输入" + phoneNum + "收到的短信验证码");
        // Disabled before the countdown starts, because a code is requested automatically further
        // down in initView.
        sendMsgButton.setEnabled(false);
        // (button ，倒计时显示的文本，倒计时的时间，时间间隔)
        helper = new CountDownButtonHelper(sendMsgButton, "重新发送", 60, 1);
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
            }
        });
        helper.start();
        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the countdown before the request goes out. sendCallBack is read from
                // the field at click time, so assigning it later in initView is enough, since no
                // click can run on the UI thread before initView returns.
                helper.start();
                UserService.getValidateCodeNoCheck(phoneNum, getSharedPreferences("cid", Context.MODE_PRIVATE).getString("cid", ""), sendCallBack);
            }
        });

        // Runs alongside the code request; its answer is only needed when the user taps next with
        // origin 1, 2 or 4.
        UserService.checkExistsMobile(phoneNum, new ServiceCallBack<String>() {
            @Override
            public void onSuccess(String code, String result) {
                super.onSuccess(code, result);
                // A success code with a non-blank result is parsed as a number. For example, "1"
                // becomes phoneNumStatus 1 and later routes to ConfirmUserInfoActivity. Any other
                // reply leaves the status at -1 and shows a toast.
                if (AppConstant.SUCCESS_STATUS_CODE.equals(code) && StringUtils.isNotBlank(result)) {
                    phoneNumStatus = Integer.parseInt(result);

                } else {
                    Toast.makeText(RegisterMsgCodeActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });

        // The cid preference is the token sent with each code request; a missing entry falls back
        // to the default given here.
        SharedPreferences sharedPreferences = getSharedPreferences("cid", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("cid","");

        sendCallBack = new ServiceCallBack<String>() {
            @Override
            public void onSuccess(String code, String data) {
                // Results "0" and "1" do nothing, so the countdown keeps running. "2", "4" and "5"
                // show their reason and cancel it, and any other data value is ignored.
                if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                    if ("0".equals(data)) {
                    } else if ("1".equals(data)) {

                    } else if ("2".equals(data)) {
                        Toast.makeText(RegisterMsgCodeActivity.this, "验证码发送失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        helper.cancel();
                    } else if ("4".equals(data)) {
                        Toast.makeText(RegisterMsgCodeActivity.this, "验证码发送次数超过限制,请明天再试", Toast.LENGTH_SHORT).show(); helper.cancel();
                    } else if ("5".equals(data)) {
                        Toast.makeText(RegisterMsgCodeActivity.this, "验证码发送太频繁,请稍后再试", Toast.LENGTH_SHORT).show();
                        helper.cancel();
                    }
                } else {
                    // A non-success code cancels the countdown as well.
                    Toast.makeText(RegisterMsgCodeActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                    helper.cancel();
                }
            }
        };
        // First request, sent once per initView right after the callback exists; later requests
        // come only from the resend button.
        UserService.getValidateCodeNoCheck(phoneNum,token, sendCallBack);


        //下一步操作
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ButtonUtils.isFastClick flags are ignored.
                if (!ButtonUtils.isFastClick()) {
                    // Only the length of the trimmed input is checked here, so six or more
                    // characters of any kind go to the server. For example, "12345" stops with a
                    // toast while "123456" is sent.
                    if (msgCodeEt.getText().toString().trim().length() < 6) {
                        Toast.makeText(RegisterMsgCodeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        checkValidateCode();
                    }
                }
            }
        });
    }

    //验证短信验证码
    private void checkValidateCode() {
        // The trimmed input is read again inside the callback for the next screen's extras, so it
        // is whatever the field holds when the reply arrives.
        UserService.checkValidateCode(phoneNum, msgCodeEt.getText().toString().trim(), new ServiceCallBack<String>() {

            @Override
            public void onSuccess(String code, String result) {
                super.onSuccess(code, result);
                Intent i;
                // Result "1" means the code was accepted and "0" that it was wrong; any other
                // result under a success code does nothing.
                if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
                    if ("0".equals(result)) {
                        Toast.makeText(RegisterMsgCodeActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(result)) {
                        if (registerOrigin == 0) {
                            //手动快速注册 跳转到下一步注册页面(设置密码)
                            i = new Intent(RegisterMsgCodeActivity.this, RegisterPassWordActivity.class);
                            // Origin 0 and origin 3 both continue to RegisterPassWordActivity with
                            // the same three extras; that activity tells them apart by
                            // registerOrigin.
                            i.putExtra("phoneNum", phoneNum);
                            i.putExtra("validateCode", msgCodeEt.getText().toString().trim());
                            i.putExtra("registerOrigin", registerOrigin);
                            RegisterMsgCodeActivity.this.startActivity(i);

                        } else if ((registerOrigin == 1 || registerOrigin == 2 || registerOrigin == 4) && phoneNumStatus == 0) {
                            //跳转到填写真实姓名页面
                            i = new Intent(RegisterMsgCodeActivity.this, RegisterRealNameActivity.class);
                            // phoneNumStatus 0 leads to the real name page, carrying the account
                            // extras read in onCreate.
                            i.putExtra("phoneNum", phoneNum);
                            i.putExtra("validateCode", msgCodeEt.getText().toString().trim());
                            i.putExtra("registerOrigin", registerOrigin);
                            i.putExtra("nickName", nickName);
                            i.putExtra("gender", gender);
                            i.putExtra("openId", openId);
                            RegisterMsgCodeActivity.this.startActivity(i);
                        } else if ((registerOrigin == 1 || registerOrigin == 2 || registerOrigin == 4) && phoneNumStatus == 1) {
                            //跳转到确认用户信息页面
                            i = new Intent(RegisterMsgCodeActivity.this, ConfirmUserInfoActivity.class);
                            // phoneNumStatus 1 leads to ConfirmUserInfoActivity with the same
                            // extras.
                            i.putExtra("phoneNum", phoneNum);
                            i.putExtra("registerOrigin", registerOrigin);
                            i.putExtra("nickName", nickName);
                            i.putExtra("gender", gender);
                            i.putExtra("openId", openId);
                            i.putExtra("validateCode", msgCodeEt.getText().toString().trim());
                            RegisterMsgCodeActivity.this.startActivity(i);

                        } else if (registerOrigin == 1 || registerOrigin == 2 || registerOrigin == 4) {
                            //手机号检查尚未返回或失败
                            Toast.makeText(RegisterMsgCodeActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                        } else if (registerOrigin == 3) {
                            //找回密码 跳转到设置新密码页面
                            i = new Intent(RegisterMsgCodeActivity.this, RegisterPassWordActivity.class);
                            i.putExtra("phoneNum", phoneNum);
                            i.putExtra("validateCode", msgCodeEt.getText().toString().trim());
                            i.putExtra("registerOrigin", registerOrigin);
                            RegisterMsgCodeActivity.this.startActivity(i);
                        }

                    }

                } else {
                    // Any non-success code gets the same toast, whatever the result value.
                    Toast.makeText(RegisterMsgCodeActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow only finishes this activity, so the previous screen in the stack
        // shows again.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
