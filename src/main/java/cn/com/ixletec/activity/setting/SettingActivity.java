package cn.com.ixletec.activity.setting;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.AppVersion;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.vo.OmpUserVo;

import org.litepal.crud.DataSupport;

/**
 * 系统设置：账号、非WIFI网络观看视频、意见反馈、检查更新和退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RestUser currentUser;
	private TextView accountTv;
	private TextView versionTv;
	private Switch wifiSwitch;
	private Button logoutBtn;
	/**
	 * 当前安装的版本
	 */
	private PackageInfo packageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("系统设置");
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initView();
	}

	private void initView() {
		accountTv = (TextView) findViewById(R.id.setting_account_tv);
		accountTv.setText(currentUser.getLoginName());
		// 账号信息以服务端为准
		UserService.getPassword(currentUser.getUserId(), currentUser.getLoginName(), new ServiceCallBack<OmpUserVo>() {
			@Override
			public void onSuccess(String code, OmpUserVo vo) {
				if (AppConstant.SUCCESS_STATUS_CODE.equals(code) && vo != null && StringUtils.isNotBlank(vo.getUsername())) {
					accountTv.setText(vo.getUsername());
				}
			}
		});

		// 允许使用非WIFI网络观看视频/直播，与课程页面的网络提醒共用 allowWifi
		final SharedPreferences setting = getSharedPreferences("allowWifi", MODE_PRIVATE);
		wifiSwitch = (Switch) findViewById(R.id.setting_wifi_switch);
		wifiSwitch.setChecked(setting.getInt("allowWifi", 0) == 1);
		wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor edit = setting.edit();
				edit.putInt("allowWifi", isChecked ? 1 : 0);
				edit.commit();
			}
		});

		versionTv = (TextView) findViewById(R.id.setting_version_tv);
		if (packageInfo != null && packageInfo.versionName != null) {
			versionTv.setText("当前版本 " + packageInfo.versionName);
		}
		findViewById(R.id.setting_feedback_layout).setOnClickListener(this);
		findViewById(R.id.setting_version_layout).setOnClickListener(this);
		logoutBtn = (Button) findViewById(R.id.setting_logout_btn);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_feedback_layout:
			showFeedbackDialog();
			break;
		case R.id.setting_version_layout:
			if (!ButtonUtils.isFastClick()) {
				checkVersion();
			}
			break;
		case R.id.setting_logout_btn:
			confirmLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * 意见反馈：输入框为空时对话框不关闭
	 */
	private void showFeedbackDialog() {
		final EditText feedbackEt = new EditText(this);
		feedbackEt.setHint("请输入您的意见或建议");
		feedbackEt.setMinLines(4);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("意见反馈").setView(feedbackEt)
				.setPositiveButton("提交", null).setNegativeButton("取消", null).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedback = feedbackEt.getText().toString().trim();
				if (StringUtils.isBlank(feedback)) {
					Toast.makeText(SettingActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				if (ButtonUtils.isFastClick()) {
					return;
				}
				dialog.dismiss();
				sendFeedback(feedback);
			}
		});
	}

	private void sendFeedback(String feedback) {
		TeacherApplication.showDialog(this);
		String nickName = currentUser.getName() == null ? currentUser.getLoginName() : currentUser.getName();
		UserService.sendFeedback("" + currentUser.getUserId(), nickName, feedback, new ServiceCallBack<String>() {
			@Override
			public void onSuccess(String code, String result) {
				TeacherApplication.cancelDialog();
				if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
					Toast.makeText(SettingActivity.this, "提交成功，感谢您的反馈!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SettingActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				TeacherApplication.cancelDialog();
				Toast.makeText(SettingActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 检查更新：服务端版本号大于当前版本号时提示下载
	 */
	private void checkVersion() {
		final int currentCode = packageInfo == null ? 0 : packageInfo.versionCode;
		TeacherApplication.showDialog(this);
		UserService.checkVersion("" + currentCode, new ServiceCallBack<AppVersion>() {
			@Override
			public void onSuccess(String code, final AppVersion appVersion) {
				TeacherApplication.cancelDialog();
				if (!AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
					Toast.makeText(SettingActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				} else if (appVersion != null && appVersion.getVersionCode() != null
						&& appVersion.getVersionCode() > currentCode && StringUtils.isNotBlank(appVersion.getDownloadUrl())) {
					CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(SettingActivity.this);
					builder.setTitle("发现新版本");
					builder.setMessage("最新版本 " + appVersion.getVersionName() + "，是否下载更新？");
					builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appVersion.getDownloadUrl())));
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					Toast.makeText(SettingActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				TeacherApplication.cancelDialog();
				Toast.makeText(SettingActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void confirmLogout() {
		CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定退出登录吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logout();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 退出登录：删除本地保存的用户，清空当前用户，回到登录页并关闭其他页面
	 */
	private void logout() {
		DataSupport.deleteAll(RestUser.class);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.setCurrentUser(null);
		ta.setUserRole(null);
		ta.finishActivities();
		startActivity(new Intent(this, LoginActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
