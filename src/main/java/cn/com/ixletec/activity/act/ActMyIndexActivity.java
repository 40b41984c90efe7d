/*
 * Hosts two tabs of ActMyFragment in a FragmentTabHost, one for the activities the user joined and
 * one for those the user manages; the two tabs differ only in their "status" argument. initView
 * sets up the host, adds both tabs and styles the labels. updateTab runs again on each tab change
 * so that the selected label stays highlighted.
 */
package cn.com.ixletec.activity.act;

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

/**
 * 我的活动列表引导页面
 *  
 */
public class ActMyIndexActivity extends FragmentActivity{

	/**
	 * Kept as a field because the tab-change listener restyles it.
	 */
	FragmentTabHost actTabHost = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.white));
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("我的研修活动");
		
		View view = this.getLayoutInflater().inflate(
				R.layout.act_my_index, null);
		this.setContentView(view);
		this.initView(view);
	}
	
	private void initView(View view) {
		actTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
	    // setup must run before addTab; the host creates each tab's fragment inside the standard
	    // tabcontent container.
	    actTabHost.setup(this, this.getSupportFragmentManager(), android.R.id.tabcontent);
	    
	    //我参加的
	    Bundle bundle =new Bundle();
	    // ActMyFragment reads this value as its query filter.
	    bundle.putString("status", "myJoin");
	    actTabHost.addTab(actTabHost.newTabSpec("sub1").setIndicator("我参加的"), ActMyFragment.class, bundle);
	    
	    Bundle bundle2 =new Bundle();
	    bundle2.putString("status", "myManage");
	    actTabHost.addTab(actTabHost.newTabSpec("sub2").setIndicator("我管理的"), ActMyFragment.class, bundle2);
	    actTabHost.getTabWidget().setDividerDrawable(R.color.white);
	    
	    //更新tab样式
	    updateTab(actTabHost);
	    
	    //点击tab事件
	    actTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				actTabHost.setCurrentTabByTag(tabId);
				updateTab(actTabHost);
			}
		});
	}
	
	
	//更新标签栏的样式
    private void updateTab(TabHost tabHost){
    	// Walks every tab indicator. For example, with two tabs and tab 1 current, index 1 gets
    	// the main background colour and index 0 gets black, both at text size 16.
    	for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            // Relies on the default indicator layout, which holds the label in android.R.id.title.
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextSize(16);
            if ( tabHost.getCurrentTab() == i) {//选中
                tv.setTextColor(this.getResources().getColorStateList(R.color.main_background));
            } else {//不选中
                tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
            }
        }
    }
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}
}
