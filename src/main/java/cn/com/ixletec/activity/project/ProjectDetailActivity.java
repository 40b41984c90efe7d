/*
 * Shows one project in two tabs, a course-learning list and a statistics list, each a fragment
 * created by a FragmentTabHost. onCreate reads the project id from the launching intent and calls
 * initView, which hands the id to both tabs in one shared Bundle. updateTab restyles every tab
 * indicator from the host's current tab, once after setup and again on each tab change. The action
 * bar's up button closes the activity.
 */
package cn.com.ixletec.activity.project;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;

public class ProjectDetailActivity extends FragmentActivity {
	 FragmentTabHost projectTabHost = null;
	 Integer projectId;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        
		 setContentView(R.layout.log_index);
	        super.onCreate(savedInstanceState);
	        TeacherApplication ta =(TeacherApplication)getApplicationContext();
	        ta.addActivity(this);
			ActionBar actionBar=getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setTitle("项目名称");
			// The two project list screens put project.getId() under this key; 0 comes back when
			// the extra is missing.
			projectId=getIntent().getIntExtra("projectId", 0);
	        
	        initView();
	    }
	 

	    // 初始化
	    private void initView() {

	        // 实例化TabHost对象，得到TabHost
	        projectTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	        // setup must run before addTab; the tab fragments are placed into
	        // android.R.id.tabcontent.
	        projectTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
	        // Both fragments receive this same Bundle as their arguments and read projectId from
	        // it in onCreateView.
	        Bundle bundle=new Bundle();
	        bundle.putInt("projectId", projectId);
	        projectTabHost.addTab(projectTabHost.newTabSpec("sub1").setIndicator("课程学习"),
	        		ProjectVideoFragment.class, bundle);
	        projectTabHost.addTab(projectTabHost.newTabSpec("sub2").setIndicator("统计信息"),
	        		ProjectStatisticsFragment.class, bundle);

	        projectTabHost.getTabWidget().setDividerDrawable(R.color.white);// 设置分割线

	        // Styles the indicators once, so the initially current tab, index 0, shows as selected
	        // before any change.
	        updateTab(projectTabHost);

	        // 设置TabHost的事件监听器
	        projectTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	            @Override
	            public void onTabChanged(String tabId) {
	                // 动态设置显示的TAB
	            	projectTabHost.setCurrentTabByTag(tabId);
	                // Restyles after the switch, so the newly chosen indicator gets the selected
	                // colours and the others revert.
	                updateTab(projectTabHost);
	            }
	        });
	    }

	    // 定制TabHost的显示外观
	    private void updateTab(TabHost tabHost) {
	        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
	            View view = tabHost.getTabWidget().getChildAt(i);
	            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	            tv.setTextSize(14f);
	            // Example: with tab 1 current, indicator 1 gets white text on the select
	            // background and indicator 0 the normal text on the unselect background.
	            if (tabHost.getCurrentTab() == i) {// 选中
	            	  tv.setTextColor(this.getResources().getColorStateList(R.color.white));
	                  view.setBackgroundResource(R.color.project_tab_select_background); 
	            } else {// 不选中
	              tv.setTextColor(this.getResources().getColorStateList(R.color.protrait_normal));
	              view.setBackgroundResource(R.color.project_tab_unselect_background); 
	            }
	        }
	    }
		public boolean onOptionsItemSelected(MenuItem item) {
		   
			
			switch (item.getItemId()) {
			// The up arrow enabled in onCreate arrives as android.R.id.home; any other item falls
			// through to the superclass.
			case android.R.id.home:
				finish();
				return true;
			
			}
		    return super.onOptionsItemSelected(item);
		}   
	
	
	
}
