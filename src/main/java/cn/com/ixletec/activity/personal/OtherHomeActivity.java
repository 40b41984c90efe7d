/*
 * Shows another user's public profile, identified by the "userId" intent extra. The portrait load
 * starts at once, and the user record is requested in parallel. The record's callback sets the
 * gender icon, the teaching entries, the names, home and company on the main thread.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.vo.OmpUserVo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OtherHomeActivity extends BaseActivity {
	
	private ImageView imagePortrait;
	
	private TextView myhomeNickName;
	
	private TextView myhomeUserName;
	
	private TextView homeTv;
	
	private TextView companyTv;
	
	private TextView xueduanxueke;
	
	private ImageView genderIv;
	
	private Integer userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_other_info);
		TeacherApplication ta = (TeacherApplication)getApplicationContext();
		ta.addActivity(this);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("详细资料");
		// getInt returns 0 when the "userId" extra is absent.
		userId = getIntent().getExtras().getInt("userId");
		if(userId!=null){
			initView();
		}
	}
	
	private void initView() {
		imagePortrait = (ImageView)findViewById(R.id.myhomePhone);
		// The portrait request starts before the profile request and does not wait for it.
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(userId, null), imagePortrait, TeacherApplication.getDisplayImageOptions());
		UserService.getUser(userId, new ServiceCallBack<OmpUserVo>() {
			@Override
			public void onSuccess(String code, final OmpUserVo vo) {
				// View updates are posted to the main thread, as in the other profile screens.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String gender = vo.getGender();
						genderIv = (ImageView) findViewById(R.id.gendarId);
						// The string comparison also covers a null gender: only "0" picks the
						// woman icon, and every other value, null included, shows the man icon.
						if("0".equals(gender)){
							genderIv.setBackgroundResource(R.drawable.woman);
						}else {
							genderIv.setBackgroundResource(R.drawable.man);
						}
						xueduanxueke = (TextView) findViewById(R.id.xueduanxueke);
						String teachInfo ="";
						List<String> teachList = vo.getTeachList();
						if(teachList!=null){
							// Each teaching entry goes on its own line, with a trailing newline
							// after the last; a null list leaves the text empty.
							for(String s:teachList){
								teachInfo +=s+"\n";
							}
						}
						xueduanxueke.setText(teachInfo);
						myhomeNickName = (TextView)findViewById(R.id.myhomeNickName);
						myhomeNickName.setText(vo.getName());
						myhomeUserName = (TextView)findViewById(R.id.myhomeUserName);
						// The username gets the "用户名：" label, while the name, home and company are
						// shown as returned.
						myhomeUserName.setText("用户名："+vo.getUsername());
						homeTv = (TextView)findViewById(R.id.ssid);
						homeTv.setText(vo.getHome());
						companyTv = (TextView)findViewById(R.id.schoolid);
						companyTv.setText(vo.getCompany());
					}
				});
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				retValue = true;
				break;
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}

}
