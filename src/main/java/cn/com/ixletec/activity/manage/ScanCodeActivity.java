/*
 * Shows the QR code and times of one sign-in session and lets the user open or download the code
 * image. onCreate reads the scanId extra, which is 0 if absent, and initView asks
 * ScanService.scanDetail for that session. The inner CallBack fills the views from the returned
 * ScanVo and only then wires the download button, so this code attaches no click action until a
 * successful answer arrives. Remote images are addressed by prefixing
 * RemoteInterfaceURL.getRemoteUrl() to the relative URLs held in ScanVo.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.IFileDownCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.FileUtil;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.vo.ScanVo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 功能：签到二维码
 *
 */
public class ScanCodeActivity extends BaseActivity{
	
	private ImageView scanCode;
	
	private TextView scanDateTv;
	
	private TextView scanTimeTv;
	
	private TextView scanDescTv;
	
	private TextView downCodeBtn;
	
	private Integer scanId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		setContentView(R.layout.scan_code);
		final ActionBar actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("二维码");
		
		this.scanId = getIntent().getIntExtra("scanId", 0);
		initView();
	}
	
	private void initView(){
		scanCode = (ImageView) findViewById(R.id.scan_code_img);
		
		scanDateTv = (TextView) findViewById(R.id.scan_date_tv);
		scanTimeTv = (TextView) findViewById(R.id.scan_time_tv);
		scanDescTv = (TextView) findViewById(R.id.scan_desc_tv);
		downCodeBtn = (TextView) findViewById(R.id.down_code_tv);
		ScanService.scanDetail(this.scanId, new CallBack() );
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class CallBack extends ServiceCallBack<ScanVo>{

		@Override
		public void onSuccess(String code, final ScanVo scanVo) {
			// Any code other than the success code leaves every view as laid out.
			if(AppConstant.SUCCESS_STATUS_CODE.equals(code) ){
				ImageLoader.getInstance().displayImage(RemoteInterfaceURL.getRemoteUrl()+scanVo.getCodePreViewUrl(),scanCode);
				
				scanDateTv.setText("开始时间："+scanVo.getStartTime());
				scanTimeTv.setText("结束时间："+scanVo.getEndTime());
				// A blank note hides the label with INVISIBLE, which keeps its space in the
				// layout.
				if (StringUtils.isNotBlank(scanVo.getScanDesc())) {
					scanDescTv.setVisibility(View.VISIBLE);
					scanDescTv.setText("备注信息："+scanVo.getScanDesc());
				} else {
					scanDescTv.setVisibility(View.INVISIBLE);
				}
				
				downCodeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The name is the scan id followed by the current milliseconds, so each
						// tap builds a new name; id 12 at 5000 ms gives "125000.jpeg".
						String fileName = scanVo.getScanId()+System.currentTimeMillis()+".jpeg";
						final String path = Environment.getExternalStorageDirectory() + "/research/"+fileName;
						File file  = new File(path);
						// If a file already sits at that path it is opened at once; otherwise a
						// toast is shown, the download starts, and the same path is opened from
						// the finish callback.
						if (file.exists()) {
							Intent i = FileUtil.getFileIntent(path);
							startActivity(i);
						} else {
							Toast.makeText(ScanCodeActivity.this, "正在下载，请稍后！", Toast.LENGTH_SHORT).show();
							FileUtil.download(RemoteInterfaceURL.getRemoteUrl()+scanVo.getCodeDownLoadUrl(), ScanCodeActivity.this, 
									fileName,scanVo.getScanId(), new IFileDownCallBack<File>(){
								public void fileDownFinish(File t){
									Intent i = FileUtil.getFileIntent(path);
									startActivity(i);
								}
								
							});
						}
					}
				});
			}
		}
	}
}
