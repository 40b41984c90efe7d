/*
 * Builds the work-shop management dashboard. Tappable tiles open the screens for adding or listing
 * scans, notices and activities. Five statistics images open one statistics web view, each passing
 * its own "type" extra. One statistics request for the stored work shop id fills the summary
 * TextViews through the inner CallBack. The request is sent only once, from initView during
 * onCreate, so the figures are not reloaded when the user comes back from a screen opened here.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;

import java.math.BigDecimal;
import java.util.Map;

public class WorkGroupManageActivity extends BaseActivity {
	private ImageView scanStatisticsImg;
	private ImageView actStatisticsImg;
	private ImageView memberStatisticsImg;
	private ImageView topicStatisticsImg;
	private ImageView resourceStatisticsImg;
	
	/**
	 * Read from the same "workShopId" preference as the scan list, narrowed from long to int, with
	 * 0 when nothing is stored.
	 */
	private Integer workShopId;
	
	//发签到活动汇总
	private TextView scanSumTv ;// 签到次数
	private TextView scanSuccTv ;// 签到成功
	private TextView scanNoTv ;// 签到失败
	private TextView scanRateTv ;// 签到率
	private TextView noticeSumTv ;//通知数
	private TextView noticeReadTv ;//通知读取数
	private TextView actSumTv ;//活动总数
	private TextView actGoingTv ;// 已开始
	private TextView actNobeginTv ; //未开始
	private TextView actEndTv ;//已结束
	
	//成员汇总
	private TextView memberSumTv ;//成员数量
	private TextView workGroupManTv ;//班主任
	private TextView expertTv ;//专家
	private TextView topicSumTv ;//话题帖数量
	private TextView topicReplyTv ;//回复帖数量
	private TextView resourceSumTv ; //资源 数量
	
	/**
	 * Each pair is an "add" tile and a "list" tile for scans, notices and activities.
	 */
	private LinearLayout scanLinear;
	private LinearLayout scanListLinear;
	private LinearLayout noticeLinear;
	private LinearLayout noticeListLinear;
	private LinearLayout actLinear;
	private LinearLayout actListLinear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_group_manage);
		TeacherApplication ta = (TeacherApplication)getApplicationContext();  
		ta.addActivity(this);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("坊管理");
		SharedPreferences preferences = getSharedPreferences("workShopId", MODE_PRIVATE);
		workShopId = (int) preferences.getLong("workShopId", 0);
		
		initView();
	}
	
	
	private void initView(){
		scanLinear = (LinearLayout) findViewById(R.id.scan_linear);
		scanLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,ScanAddActivity.class);
				startActivity(intent);
			}
		});
		
		scanListLinear = (LinearLayout) findViewById(R.id.scan_list_linear);
		scanListLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,ScanListActivity.class);
				startActivity(intent);
			}
		});
		
		noticeLinear = (LinearLayout) findViewById(R.id.notice_linear);
		noticeLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,NoticeAddActivity.class);
				startActivity(intent);
			}
		});
		
		noticeListLinear = (LinearLayout) findViewById(R.id.notice_list_linear);
		noticeListLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,NoticeManageListActivity.class);
				startActivity(intent);
			}
		});
		
		actLinear = (LinearLayout) findViewById(R.id.act_linear);
		actLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,ActManageDetailWebViewActivity.class);
				// The "add" type extra makes the shared activity web view start in add mode; the
				// list tile below opens ActManageActivity with no extra.
				intent.putExtra("type", "add");
				startActivity(intent);
			}
		});
		
		actListLinear = (LinearLayout) findViewById(R.id.act_list_linear);
		actListLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,ActManageActivity.class);
				startActivity(intent);
			}
		});
		
		scanStatisticsImg = (ImageView) findViewById(R.id.scan_statistics_img);
		actStatisticsImg  = (ImageView) findViewById(R.id.act_statistics_img);
		memberStatisticsImg  = (ImageView) findViewById(R.id.member_statistics_img);
		topicStatisticsImg  = (ImageView) findViewById(R.id.topic_statistics_img);
		resourceStatisticsImg  = (ImageView) findViewById(R.id.resource_statistics_img);
		// All five images open the same activity and differ only in the "type" extra: "scan",
		// "act", "member", "topic" or "resource".
		scanStatisticsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,WorkGroupStatisticsWebViewActivity.class);
				intent.putExtra("type","scan");
				startActivity(intent);
			}
		});
		
		actStatisticsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,WorkGroupStatisticsWebViewActivity.class);
				intent.putExtra("type","act");
				startActivity(intent);
			}
		});
		
		memberStatisticsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,WorkGroupStatisticsWebViewActivity.class);
				intent.putExtra("type","member");
				startActivity(intent);
			}
		});
		
		topicStatisticsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,WorkGroupStatisticsWebViewActivity.class);
				intent.putExtra("type","topic");
				startActivity(intent);
			}
		});
		
		resourceStatisticsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkGroupManageActivity.this,WorkGroupStatisticsWebViewActivity.class);
				intent.putExtra("type","resource");
				startActivity(intent);
			}
		});
		
		scanSumTv = (TextView) findViewById(R.id.scan_sum_tv); // 签到次数
		scanSuccTv = (TextView) findViewById(R.id.scan_succ_tv); // 签到成功
		scanNoTv = (TextView) findViewById(R.id.scan_no_tv); // 签到失败
		scanRateTv = (TextView) findViewById(R.id.scan_rate_tv); // 签到率
		noticeSumTv = (TextView) findViewById(R.id.notice_sum_tv); // 通知数
		noticeReadTv = (TextView) findViewById(R.id.notice_read_tv); // 通知读取数
		actSumTv = (TextView) findViewById(R.id.act_sum_tv); // 活动总数
		actGoingTv = (TextView) findViewById(R.id.act_going_tv); // 已开始
		actNobeginTv = (TextView) findViewById(R.id.act_no_begin_tv); // 未开始
		actEndTv = (TextView) findViewById(R.id.act_end_tv); // 已结束
		
		memberSumTv = (TextView) findViewById(R.id.member_sum_tv); // 成员数量
		workGroupManTv = (TextView) findViewById(R.id.work_group_man_tv); // 班主任
		expertTv = (TextView) findViewById(R.id.expert_tv); // 专家
		topicSumTv = (TextView) findViewById(R.id.topic_sum_tv); // 话题帖数量
		topicReplyTv = (TextView) findViewById(R.id.topic_reply_tv); // 回复帖数量
		resourceSumTv = (TextView) findViewById(R.id.resource_sum_tv); // 资源 数量
		
		// The request comes last because CallBack writes straight into the TextViews found above;
		// calling it earlier could deliver results before those fields are set.
		ScanService.workGroupStatistics(workShopId,new CallBack());
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	class CallBack extends ServiceCallBack<Map<String,Object>>{

		@Override
		public void onSuccess(String code, Map<String,Object> result) {
			// Any code other than the success constant shows the network toast and leaves every
			// TextView as the layout defined it.
			if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
				
				// Concatenating with "" turns a missing key into the text "null", not an empty
				// field.
				scanSumTv.setText(""+result.get("scanSum"));
				scanSuccTv.setText(""+result.get("succScan"));
				scanNoTv.setText(""+result.get("noScan"));
				// With no "scanRate" entry the rate view keeps its layout text instead of showing
				// "null".
				if(result.get("scanRate") != null){
					BigDecimal b = new BigDecimal(""+result.get("scanRate"));  
					// The rate is a fraction scaled to a whole percent with half-up rounding:
					// 0.8567 becomes 85.67, then 86, shown as "86%".
					String rate = b.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toString();  
					scanRateTv.setText(rate+"%");  
				}
				
				noticeSumTv.setText(""+result.get("noticeSum"));
				noticeReadTv.setText(""+result.get("noticeRead"));
				actSumTv.setText(""+result.get("actSum"));
				actGoingTv.setText(""+result.get("actGoing"));
				actNobeginTv.setText(""+result.get("actNoBegin"));
				actEndTv.setText(""+result.get("actEnd"));
				
				memberSumTv.setText(""+result.get("memberSum"));
				// The homeroom-teacher count comes from the "workGroupLeader" key; the key names
				// here must match the server map exactly.
				workGroupManTv.setText(""+result.get("workGroupLeader"));
				expertTv.setText(""+result.get("expertCount"));
				topicSumTv.setText(""+result.get("topicSum"));
				topicReplyTv.setText(""+result.get("topicReplySum"));
				resourceSumTv.setText(""+result.get("resourceSum"));
				
			} else {
				Toast.makeText(WorkGroupManageActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();;
			}
		}

		@Override
		public void onError() {
			// A failed request shows the same long toast as a non-success code, and the statistics
			// views keep their layout values.
			Toast.makeText(WorkGroupManageActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();;
		}
	}

	
	
}
