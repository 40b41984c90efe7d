/*
 * Screen for writing a new topic: the user enters a title and content, picks a category and a
 * visibility level from two spinners, and may attach files. Categories for the current user are
 * requested at start-up and appended to the category spinner's list when the callback arrives.
 * Each chosen file is uploaded through FileUtil, and its parsed ResultVo is posted on EventBus so
 * the main-thread handler adds it to the attachment adapter. While a chooser or upload is in
 * progress, the save button only shows a waiting toast; its real handler returns when the upload
 * finishes or nothing is uploaded.
 */
package cn.com.ixletec.activity.log;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.AttachmentAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Category;
import cn.com.ixletec.entity.ResultVo;
import cn.com.ixletec.event.AttResultVoEvent;
import cn.com.ixletec.service.LogService;
import cn.com.ixletec.service.base.IFileUploadCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.FileUtil;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogAddActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	private Integer					userId;
	private EditText				editTextLogTitle;
	private EditText				editTextLogContent;
	private Spinner					categorySpinner;
	private Spinner					limitSpinner;
	private Button					logSaveBtn;
	/**
	 * onActivityResult matches this request code to recognise the file chooser's reply; any other
	 * request code skips the attachment handling.
	 */
	public static final Integer		FILE_SELECT_CODE	= 111;
	private ScrollView				scrollView;
	private View					logAddAttachment;
	private ArrayAdapter<String>	limitAdapter;
	private ArrayAdapter<Category>	categoryAdapter;
	private AttachmentAdapter		attachmentAdapter;
	private ListView				attachmentListView;
	/**
	 * Visibility labels shown by limitSpinner; getIsPublicCode maps the selected label back to a
	 * numeric code by exact string match, so both places must use the same strings.
	 */
	private List<String>			limitList	= Arrays.asList("完全公开", "好友可见", "仅自己可见");
	/**
	 * Backing list of categoryAdapter; it starts empty and is filled by CallBack, so the category
	 * spinner has no items until the request answers.
	 */
	private List<Category>			categorys	= new ArrayList<Category>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any upload can start, so onEventMainThread receives the
		// AttResultVoEvent posted after each upload; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.log_add);
		TeacherApplication ta = (TeacherApplication) this.getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("写话题");
		// The current user's id is kept for both the category request and the save call.
		userId = ta.getCurrentUser().getUserId();
		// 初始化控件
		initView();
		// 下拉选择
		initSpinner();
		// 加载分类列表
		LogService.getCategoryList(userId, new CallBack());
	}

	private void initView() {
		scrollView = (ScrollView) this.findViewById(R.id.log_add_scroll);
		scrollView.smoothScrollTo(0, 0);
		editTextLogTitle = (EditText) this.findViewById(R.id.log_title_et);
		editTextLogTitle.setOnTouchListener(this);
		editTextLogContent = (EditText) this.findViewById(R.id.log_content_et);
		editTextLogContent.setOnTouchListener(this);
		logSaveBtn = (Button) this.findViewById(R.id.log_save_btn);
		logSaveBtn.setOnClickListener(this);
		logAddAttachment = findViewById(R.id.logAddAttachment);
		logAddAttachment.setOnClickListener(this);
		attachmentListView = (ListView) findViewById(R.id.attachment_lv);
		attachmentAdapter = new AttachmentAdapter(this);
		attachmentListView.setAdapter(attachmentAdapter);
	}

	/**
	 * 接收evenBus的消息
	 * @param event
	 */
	public void onEventMainThread(AttResultVoEvent event) {
		// Events whose ResultVo is null are ignored and add nothing to the attachment list.
		if (event != null && event.getResultVo() != null) {
			ResultVo vo = event.getResultVo();
			if (vo.getUrl() != null && vo.getUrl() != "") {
				// The fid is the text after the last slash of the URL, e.g. "files/2/a.pdf" gives
				// "a.pdf"; a URL with no slash gives lastIndexOf -1 + 1 = 0, so the whole URL.
				vo.setFid(vo.getUrl().substring((vo.getUrl().lastIndexOf("/") + 1)));
			}
			attachmentAdapter.addResultVoItem(vo);
		}
	}

	private void initSpinner() {
		limitSpinner = (Spinner) this.findViewById(R.id.spinnerLimit);
		limitAdapter = new ArrayAdapter<String>(this, R.layout.log_spinner, limitList);
		limitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		limitSpinner.setAdapter(limitAdapter);

		limitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Restyles the selected row shown in the closed spinner: subtitle colour, size 14,
				// right-aligned for the visibility choice.
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.subTitle));
				tv.setTextSize(14.0f);
				tv.setGravity(android.view.Gravity.RIGHT);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		categorySpinner = (Spinner) this.findViewById(R.id.spinnerCategory);
		categoryAdapter = new ArrayAdapter<Category>(this, R.layout.log_spinner, categorys);
		categorySpinner.setAdapter(categoryAdapter);
		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.subTitle));
				tv.setTextSize(14.0f);
				// Category rows get the same styling as the visibility spinner, except that the
				// selected text is centred rather than right-aligned.
				tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate, so EventBus stops delivering events to this
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up button closes the screen; the call still falls through to the superclass
				// handler.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.logAddAttachment:
				showFileChooser();
				break;
			case R.id.log_save_btn:
				// Saving needs a non-blank title and content and a category; otherwise checkData
				// shows a toast naming the missing field.
				if (checkData()) {
					// The request is sent only when ButtonUtils.isFastClick returns false, which
					// keeps rapid repeated taps from each sending an addLog request.
					if (!ButtonUtils.isFastClick()) {
						// Sends the selected category's id, the numeric visibility code and the
						// attachment adapter's resultVos as they stand at this moment.
						LogService.addLog(userId, editTextLogTitle.getText().toString(), editTextLogContent.getText().toString(), ((Category) categorySpinner.getSelectedItem()).getId(),
								getIsPublicCode(limitSpinner.getSelectedItem().toString()), attachmentAdapter.resultVos, new ServiceCallBack<Object>() {
									@Override
									public void onSuccess(String code) {
										// Only the code "200" counts as saved and closes the
										// screen; any other code leaves the form filled in for a
										// retry.
										if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
											Toast.makeText(LogAddActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Toast.makeText(LogAddActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
										}
									};
								});
					}
				}
				break;
			default:
				break;
		}
	}

	private boolean checkData() {
		boolean valid = false;
		if (StringUtils.isBlank(editTextLogTitle.getText().toString())) {
			Toast.makeText(this, "请输入话题标题", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(editTextLogContent.getText().toString())) {
			Toast.makeText(this, "请输入话题内容", Toast.LENGTH_SHORT).show();
		} else if (categorySpinner.getSelectedItem() == null) {
			Toast.makeText(this, "请选择话题分类", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	private Integer getIsPublicCode(String isPublicStr) {
		// Maps the label to its code: "仅自己可见" gives 0, "完全公开" gives 2, and any other label, here
		// "好友可见", gives 1.
		return isPublicStr.equals("仅自己可见") ? 0 : isPublicStr.equals("完全公开") ? 2 : 1;
	}

	// 获取上传文件
	private void showFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*"); // 设置类型
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(Intent.createChooser(intent, "请选择要打开的应用"), FILE_SELECT_CODE);
			// Once the chooser opens, the save button only shows an upload-in-progress toast;
			// onActivityResult restores this activity as the listener after the upload completes,
			// when no path is found, or when the chooser is cancelled.
			logSaveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(LogAddActivity.this, "附件上传中，请稍候", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (android.content.ActivityNotFoundException ex) {
			// The exception is thrown before the listener swap above, so saving stays available
			// when no app can handle the request.
			Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_SELECT_CODE) {
			if (resultCode == RESULT_OK) {
				// Get the Uri of the selected file
				Uri uri = data.getData();
				// A null path, from an unsupported scheme or a failed query, sends control to the
				// else branch below.
				String path = getPath(this, uri);

				if (path != null && path.indexOf("/") != -1) {
					String[] paths = path.split("/");
					// The file name, the last path segment, is listed at once, e.g.
					// "/sdcard/doc/plan.pdf" shows "plan.pdf"; the uploaded ResultVo arrives later
					// through EventBus.
					attachmentAdapter.addItem(paths[paths.length - 1]);
					attachmentAdapter.notifyDataSetChanged();
					Log.e("thread1", Thread.currentThread().getId() + "");
					File file = new File(path);
					FileUtil.uploadFile(file, this, new IFileUploadCallBack<String>() {
						@Override
						public void fileUploadFinish(String t) {
							// The response is parsed and posted rather than added directly, so
							// onEventMainThread adds it on the main thread.
							ResultVo vo = JsonUtils.toBean(t, ResultVo.class);
							AttResultVoEvent event = new AttResultVoEvent();
							event.setResultVo(vo);
							EventBus.getDefault().post(event);
							// The upload has finished, so the real save handler is restored.
							logSaveBtn.setOnClickListener(LogAddActivity.this);
						}
					});
				} else {
					// No upload started, so saving is allowed again
					Toast.makeText(this, "无法读取所选文件", Toast.LENGTH_SHORT).show();
					logSaveBtn.setOnClickListener(this);
				}
			} else {
				// Chooser cancelled, so saving is allowed again
				logSaveBtn.setOnClickListener(this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Get a file path from a content or file Uri, using the _data column
	 * for content Uris.
	 * 
	 * @param context The context.
	 * @param uri The Uri to query.
	 */
	public static String getPath(final Context context, final Uri uri) {
		// Content URIs are resolved by querying the _data column and taking the first row; any
		// exception during the query yields null. The cursor is closed either way.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				// Eat it
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// File URIs carry the path directly; any other scheme returns null.
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 点击软键盘 上下拉动
	 * @param v
	 * @param e
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// 如果当前是EditText则焦点在当前EditText
		if (v.getId() == R.id.log_title_et || v.getId() == R.id.log_content_et) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// While a finger is down or moving on either text field, the parent is told not to
				// intercept, so the field scrolls its own text instead of the surrounding
				// ScrollView taking the gesture.
				v.getParent().requestDisallowInterceptTouchEvent(true);
			} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.onTouchEvent(e);

	}

	class CallBack extends ServiceCallBack<List<Category>> {
		@Override
		public void onSuccess(String code, List<Category> result) {
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				// Categories are appended to the list the adapter wraps and the spinner is
				// refreshed; a non-200 code leaves the spinner empty.
				categorys.addAll(result);
				categoryAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(LogAddActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
			}
		}
	}
}
