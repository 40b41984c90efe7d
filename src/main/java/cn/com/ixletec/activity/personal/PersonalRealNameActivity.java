/*
 * Lets the signed-in user change their real name. The trimmed input goes to
 * UserService.updateUserInfo, and on success the cached user in TeacherApplication is updated, so
 * screens reading getCurrentUser see the new name. Every exit returns result code 1 with a "name"
 * extra: the new name on success, the old one on failure, and an empty string when leaving through
 * the Up button.
 */
package cn.com.ixletec.activity.personal;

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
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;

/**
 * 我的真实姓名
 */
public class PersonalRealNameActivity extends BaseActivity {

    /**
     * Cached user from the application; its id addresses the update, and its name is the fallback
     * returned on failure.
     */
    private RestUser currentUser;
    private Button completeButton;
    private EditText realNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_real_name_activity);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        currentUser = ta.getCurrentUser();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("姓名");
        initView();
    }

    private void initView() {
        realNameEt = (EditText) findViewById(R.id.set_realname_input_et);
        completeButton = (Button) findViewById(R.id.set_name_complete_btn);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ButtonUtils.isFastClick flags are dropped without any feedback, so a
                // quick second tap sends no second update request.
                if (!ButtonUtils.isFastClick()) {
                    // Input made only of whitespace is empty after trim and is rejected before any
                    // request is made.
                    if (realNameEt.getText().toString().trim().length() <= 0) {
                        Toast.makeText(PersonalRealNameActivity.this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
                    } else {
                        UserService.updateUserInfo(currentUser.getUserId(), realNameEt.getText().toString().trim(), "", "", new ServiceCallBack<String>() {
                            @Override
                            public void onSuccess(String code, String result) {
                                super.onSuccess(code, result);
                                // The result intent is built on both branches, so the caller
                                // always receives a name whether or not the update succeeded.
                                Intent intent = new Intent();
                                if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
                                    intent.putExtra("name", realNameEt.getText().toString().trim());
                                    TeacherApplication ta = (TeacherApplication) getApplicationContext();
                                    currentUser.setName(realNameEt.getText().toString().trim());
                                    // Writing the modified user back keeps the application's copy
                                    // in step with the server.
                                    ta.setCurrentUser(currentUser);
                                    Toast.makeText(PersonalRealNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    intent.putExtra("name", currentUser.getName());
                                    Toast.makeText(PersonalRealNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                                }
                                // Result code 1 is used for success, failure and cancel alike;
                                // only the name extra tells them apart.
                                setResult(1, intent);
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                // An empty name marks that the user left without saving.
                intent.putExtra("name", "");
                setResult(1, intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
