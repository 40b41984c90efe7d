/*
 * Takes the text of a scanned QR code passed in the qr_scan_result extra and, if it is a whole
 * number, sends it to ScanService.doScan as a sign-in, together with the current user and the
 * saved workshop id. The server's scanStatus picks the message and icon shown. A non-numeric scan
 * or a non-success response code shows the generic failure text and icon instead. A network error
 * only shows a toast and leaves the layout's default content.
 */
package cn.com.ixletec.activity.home;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 签到
 */
public class ScanResultActivity extends BaseActivity {
    private TextView scanRsultTv;
    private ImageView scanResultImg;
    private String signId="";
    private RestUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        currentUser = ta.getCurrentUser();
        ActionBar actionBar = getActionBar();
	  	actionBar.setDisplayHomeAsUpEnabled(true);
	  	actionBar.setDisplayShowHomeEnabled(false);
	  	actionBar.setTitle("扫描结果");
	  	// getExtras() must not be null, so this screen has to be started with the scan result
	  	// extra.
	  	signId=this.getIntent().getExtras().getString("qr_scan_result");
	  	initView();
    }
	private void initView() {
		scanRsultTv = (TextView) findViewById(R.id.scan_result_tv);
		scanResultImg= (ImageView) findViewById(R.id.scan_result_img);
		SharedPreferences sharedPreferences = getSharedPreferences("workShopId",MODE_PRIVATE);
	  	// Stored as a long and cast to int for doScan; 0 when no workshop was saved.
	  	final long workShopId = sharedPreferences.getLong("workShopId", 0);
	  	if(isInteger(signId)){
	  		ScanService.doScan(currentUser.getUserId(), (int)workShopId, signId, new ServiceCallBack<Map<String,Object>>(){

				@Override
				public void onError() {
					super.onError();
					Toast.makeText(ScanResultActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String code, Map<String,Object> result) {
					super.onSuccess(code, result);
					if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
						// Concatenating with an empty string turns any value into text, so a
						// missing scanStatus becomes the string null and falls to the default
						// branch.
						String scanStatus=result.get("scanStatus")+"";
						switch(scanStatus){
							 case "1":
								 scanRsultTv.setText("扫码成功，您已签到成功!");
								 scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_success));
								 break;
							 case "2":
								 scanRsultTv.setText("您已签到，无需重复签到!");
								 scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_result_repet));
								 break;
							 case "3":
								 scanRsultTv.setText("签到已经结束!");
								 scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_result_end));
								 break;
							 case "4":
								 scanRsultTv.setText("签到失败，请联系管理员!");
								 scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_result_fail));
								 break;
							 case "5":
								 scanRsultTv.setText("您不是本坊成员，不能签到!");
								 scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_no_member));
								 break;
							 case "6":
								 scanRsultTv.setText("签到尚未开始!");
								 scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_no_start));
								 break;
							 // An unrecognised status clears the text but leaves whatever image
							 // was shown before.
							 default:
								 scanRsultTv.setText("");
								 break;
						}
					}else{
						scanRsultTv.setText("扫码失败，请联系管理员!");
						scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_fail));
					}
				}
			});
	  	}else{
	  		scanRsultTv.setText("扫码失败，请联系管理员!");
			scanResultImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_fail));
	  	}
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
	 /**
	  * Accepts strings such as 42, -7 or +3; 4.5, 12a and the empty string fail, so they never
	  * reach the server.
	  */
	 public boolean isInteger(String str) {
        // At least one digit, after an optional sign.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
     }
}
