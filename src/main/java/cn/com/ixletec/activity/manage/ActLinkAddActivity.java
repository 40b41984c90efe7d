/*
 * Form screen that creates a new link (环节) inside an activity and sends it through
 * ActService.addActLink. It reads the activity id and link type from the launching intent. The
 * link type is then used to choose the action bar title and the wording of the requirement hint.
 * linkTypeId must be assigned in onCreate before initView runs, because initView reads it to pick
 * that wording. On a "200" response with body "true" the screen closes; otherwise a toast reports
 * the failure and the form stays open for another try.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.StringUtils;

/**
 * Implements OnTouchListener so each EditText can stop the enclosing ScrollView from taking over
 * its drag gestures.
 */
public class ActLinkAddActivity extends BaseActivity implements View.OnTouchListener {
	
	private static final String TAG=ActLinkAddActivity.class.getSimpleName();
	
	private EditText actLinkNameEt; // 环节名称
	private EditText actLinkDescEt; // 环节描述
	private EditText actRequireEt; // 考核要求
	
	private Integer activityId;
	private Integer workGroupId;
	private RestUser currentUser;
	private ScrollView scrollView;
	private TextView linkRequireHintTv1 ,linkRequireHintTv2;
	/**
	 * Link type from the intent: 9, 10 and 11 each pick a title and hint wording. Any other value,
	 * including the default 0, leaves the layout's own texts.
	 */
	private Integer linkTypeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TeacherApplication ta = (TeacherApplication)getApplicationContext();
		ta.addActivity(this);
		// The keyboard stays hidden when the screen opens. Pan mode shifts the window rather than
		// resizing it when a field gains focus.
		int mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		getWindow().setSoftInputMode(mode);
		setContentView(R.layout.act_link_add);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		activityId = getIntent().getIntExtra("activityId", 0);// 活动Id
		linkTypeId=getIntent().getIntExtra("linkTypeId", 0);
		if(linkTypeId==10){
			actionBar.setTitle("作业布置");
		}else if(linkTypeId==11){
			actionBar.setTitle("信息发布");
		}else if(linkTypeId==9){
			actionBar.setTitle("互动交流");
		}
		SharedPreferences sharedPreferences = getSharedPreferences("workShopId", Context.MODE_PRIVATE);
		// The workshop id is stored as a long and narrowed to int here; it is 0 when the
		// preference is absent.
		workGroupId = (int)sharedPreferences.getLong("workShopId", 0);
		currentUser = ta.getCurrentUser();
		initView();
	}
	
	private void initView(){
		scrollView = (ScrollView)findViewById(R.id.act_homework_add_scroll);
		scrollView.smoothScrollTo(0, 0);
		actLinkNameEt = (EditText)findViewById(R.id.act_link_name_et);
		actLinkNameEt.setOnTouchListener(this);
		actLinkDescEt = (EditText)findViewById(R.id.act_link_desc_et);
		actLinkDescEt.setOnTouchListener(this);
		actRequireEt = (EditText)findViewById(R.id.act_requir_et);
		actRequireEt.setOnTouchListener(this);
		linkRequireHintTv1=(TextView)findViewById(R.id.link_require_hint1);
		linkRequireHintTv2=(TextView)findViewById(R.id.link_require_hint2);
		if(linkTypeId==10){
			linkRequireHintTv1.setText("考核要求：提交任务不少于");
			linkRequireHintTv2.setText("篇");
		}else if(linkTypeId==9||linkTypeId==11){
			linkRequireHintTv1.setText("考核要求：每人发言不少于");
			linkRequireHintTv2.setText("条");
		}
	}
	
	/**
	 * Returns true only when the title has non-blank text and the description has at most 3000
	 * characters. For example, 3000 passes and 3001 is rejected with a toast. Only the first
	 * failing rule is reported, and the requirement count is not checked here.
	 */
	private boolean checkData(){
		boolean validateFlag = false;
		if(StringUtils.isBlank(actLinkNameEt.getText().toString())){
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
		}else if(actLinkDescEt.getText().toString().length()>3000){
			Toast.makeText(this, "内容最多3000字", Toast.LENGTH_SHORT).show();
		}else{
			validateFlag = true;
		}
		return validateFlag;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			case R.id.act_link_add:
				saveActLink();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void saveActLink(){
		if(checkData()){
			// A tap that ButtonUtils.isFastClick judges too quick is dropped silently, so repeated
			// taps do not send the same link twice.
			if(!ButtonUtils.isFastClick()){
				// An empty requirement field is sent as 0; otherwise the text is parsed as an
				// integer, e.g. "5" becomes 5.
				Integer requireNum = StringUtils.isNotBlank(actRequireEt.getText().toString())? Integer.parseInt(actRequireEt.getText().toString()) : 0;
				ActService.addActLink(activityId, actLinkNameEt.getText().toString(), actLinkDescEt.getText().toString(), linkTypeId, requireNum, new ServiceCallBack<String>(){
					@Override
					public void onSuccess(String code, String result) {
						super.onSuccess(code, result);
						// Both values must match for success. Code "200" with any body other than
						// "true" means the add failed, and any other code is reported as a network
						// error.
						if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
							if("true".equals(result)){
								Toast.makeText(ActLinkAddActivity.this, "添加成功!", Toast.LENGTH_SHORT).show();
								finish();
							}else{
								Toast.makeText(ActLinkAddActivity.this, "添加失败!", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ActLinkAddActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act_link_add, menu);
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//解决scrollView与EditText滑动事件冲突
		if(v.getId()== R.id.act_link_name_et || v.getId() == R.id.act_link_desc_et || v.getId() == R.id.act_requir_et){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    	v.getParent().requestDisallowInterceptTouchEvent(true);
		    }
		}
		return super.onTouchEvent(event);
	}

}
