/*
 * Lists the attachments of one log entry and opens a downloaded one with another app. onCreate
 * requests the list for the intent's logId and attaches the adapter only when a success code
 * arrives, so the list stays empty on failure. A tap builds the file path under research in
 * external storage from the attachment's name and format. If the file is absent it asks the user
 * to download it first; otherwise it opens the file only when the row's download icon is tagged
 * "ok".
 */
package cn.com.ixletec.activity.log;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.AttachmentDownAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Attachment;
import cn.com.ixletec.service.LogService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.FileUtil;

import java.io.File;
import java.util.List;

public class LogDetailAttachmentListActivity extends BaseActivity {

	private ListView logAttachmentList;
	private AttachmentDownAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_attachment);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("附件");
		// Falls back to 1, not 0, when the extra is missing.
		final Integer logId = getIntent().getIntExtra("logId", 1);
		logAttachmentList = (ListView) findViewById(R.id.log_attachment_ListView);
		adapter = new AttachmentDownAdapter(this);
		LogService.getAttachmentList(logId, new ServiceCallBack<List<Attachment>>() {
			@Override
			public void onSuccess(String code, List<Attachment> result) {
				if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
					adapter.setList(result);
					logAttachmentList.setAdapter(adapter);
				}
			}
		});
		logAttachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Attachment att = (Attachment) parent.getItemAtPosition(position);
				// Example: name report and format pdf give <external storage>/research/report.pdf.
				String path = Environment.getExternalStorageDirectory() + "/research/" + att.getName() + "."
						+ att.getFormat();
				File file = new File(path);
				if (!file.exists()) {
					Toast.makeText(LogDetailAttachmentListActivity.this, "请先下载此文件", Toast.LENGTH_SHORT).show();
				} else {
					ImageView downImgView = (ImageView) view.findViewById(R.id.down_attachment_iv);
					if (downImgView != null) {
						// An existing file opens only when the tag on that row's icon equals "ok";
						// otherwise the tap does nothing.
						if ("ok".equals(downImgView.getTag())) {
							Intent i = FileUtil.getFileIntent(path);
							startActivity(i);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up simply closes this screen, with no history to step back through.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
