/*
 * Shows counts of the current user's activity: communities, projects, groups, events, topics,
 * courses, homework, resources, achievements and logs. onCreate shows a loading dialog and then
 * calls initView, which sends a single statistics request. The success callback closes the dialog
 * and posts the view updates to the main thread. Paired values are shown as "created/joined"
 * (topics as "created/replied"), and course time is turned into hours and minutes.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.vo.PersonalVo;

public class MyStatisiticActivity extends BaseActivity {
	
	private RestUser currentUser;
	
	private TextView studyCommunityTv;
	
	private TextView trainingProjectTv;
	
	private TextView groupTv;
	
	private TextView activityTv;
	
	private TextView topicTv;
	
	private TextView courseTv;
	
	private TextView homeworkTv;
	
	private TextView achievementTv;
	
	private TextView resourceTv;
	
	private TextView logTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_my_statistic);
		TeacherApplication ta = (TeacherApplication)getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		// Shown before the request starts, so the cancelDialog in the success callback has a
		// dialog to close.
		TeacherApplication.showDialog(this);
		initView();
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("我的成长");
	}
	
	private void initView(){
		// Sent once per creation; the views are looked up only after the data arrives.
		UserService.getPersonalStatisitics(currentUser.getUserId(), new ServiceCallBack<PersonalVo>() {

			@Override
			public void onSuccess(String code, final PersonalVo vo) {
				TeacherApplication.cancelDialog();
				// Posted with runOnUiThread so the view changes run on the main thread, whichever
				// thread delivers the callback.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null vo leaves every label as the layout defined it.
						if(vo != null) {
							studyCommunityTv = (TextView) findViewById(R.id.studyCommunityId);
							studyCommunityTv.setText("  "+vo.getJoinedStudyCommunityCount());
							trainingProjectTv = (TextView)findViewById(R.id.trainingProjectId);
							trainingProjectTv.setText("  "+vo.getJoinedTrainProjectCount());
							groupTv = (TextView)findViewById(R.id.groupId);
							// For example, 2 created and 5 joined groups show as "  2/5".
							groupTv.setText("  "+vo.getCreateGroupCount()+"/"+vo.getJoinedGroupCount());
							activityTv = (TextView)findViewById(R.id.activityId);
							activityTv.setText("  "+vo.getCreateActCount()+"/"+vo.getJoinedActCount());
							topicTv = (TextView)findViewById(R.id.topicId);
							topicTv.setText("  "+vo.getCreateTopicCount()+"/"+vo.getReplyTopicCount());
							courseTv = (TextView)findViewById(R.id.courseId);
							courseTv.setText("  "+vo.getCourseCount()+"门， "+formatTime(vo.getCourseTimeCount()));
							homeworkTv = (TextView)findViewById(R.id.homeworkId);
							homeworkTv.setText("  "+vo.getHomeworkCount());
							resourceTv = (TextView)findViewById(R.id.resourceId);
							resourceTv.setText("  "+vo.getResourseCount());
							achievementTv = (TextView)findViewById(R.id.achievementId);
							achievementTv.setText("  "+vo.getAchievementCount());
							logTv = (TextView)findViewById(R.id.logId);
							logTv.setText("  "+vo.getLogCount());
						}
					}
					// Treats the count as minutes, e.g. 135 gives "共2小时15分"; null gives "共0小时0分".
					private String formatTime(Integer courseTimeCount){
						Integer h = 0;
						Integer m = 0;
						if(courseTimeCount != null){
							h = courseTimeCount/60;
							m = courseTimeCount%60;
						}
						return "共"+h+"小时"+m+"分";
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
