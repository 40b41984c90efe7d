/*
 * Shows the user's own live courses in three tabs, each a MyLiveFragment told which set to load by
 * a "status" argument ("1" today, "2" upcoming days, "0" history). updateTab restyles the tab
 * titles whenever the selection changes, and the action-bar menu opens MyPublishLiveActivity.
 */
package cn.com.ixletec.activity.live;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;

public class MyLiveActivity extends FragmentActivity {
	
	/**
	 * Set in initView and read by the tab-change listener.
	 */
	FragmentTabHost liveTabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TeacherApplication ta = (TeacherApplication)getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("我的直播");
		
		View view = getLayoutInflater().inflate(R.layout.live_index, null);
		getWindow().setBackgroundDrawable(getResources().getDrawable( R.color.white));
		
		setContentView(view);
		
		initView(view);
		
	}

	private void initView(View view) {
		// 加入tab页
		liveTabHost = (FragmentTabHost) view
				.findViewById(android.R.id.tabhost);
		// Must be called before any addTab; fragments are placed in the standard tabcontent
		// container.
		liveTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		
		Bundle todayArgs = new Bundle();
		todayArgs.putString("status", "1");
		liveTabHost.addTab(
				liveTabHost.newTabSpec("sub1").setIndicator("今日直播"),
				MyLiveFragment.class, todayArgs);

		Bundle upcomingArgs = new Bundle();
		upcomingArgs.putString("status", "2");
		liveTabHost.addTab(
				liveTabHost.newTabSpec("sub2").setIndicator("近日直播"),
				MyLiveFragment.class, upcomingArgs);
		
		Bundle historyArgs = new Bundle();
		historyArgs.putString("status", "0");
		liveTabHost.addTab(
				liveTabHost.newTabSpec("sub3").setIndicator("历史直播"),
				MyLiveFragment.class, historyArgs);
		//去掉分隔线
		liveTabHost.getTabWidget().setDividerDrawable(R.color.white);
		// The first tab is selected and styled explicitly, since the listener is attached only
		// afterwards.
		liveTabHost.setCurrentTabByTag("sub1");
		
		updateTab(liveTabHost);
		
		liveTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Re-selecting the already current tab keeps the selection, then the titles are
				// restyled to match it.
				liveTabHost.setCurrentTabByTag(tabId);
				updateTab(liveTabHost);
			}
		});
	}
	
	/**
	 * The highlighted title colour follows getCurrentTab, so this must run after the current tab
	 * is set; every title is also reset to 14 sp.
	 */
	private void updateTab(TabHost tabHost) {   
		 
        for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {  
        	
            /*通过TabHost找TabWidget，再找Linearlayout再找TextView*/ 
        	
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);  
    
            tv.setTextSize(14);    
    
            if(tabHost.getCurrentTab() == i) {  
            	tv.setTextColor(getResources().getColorStateList( R.color.main_background));  
           } else {                
                tv.setTextColor(getResources().getColorStateList( android.R.color.black));  
            }  
        }  
	}  

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			 case android.R.id.home:
		    	  finish();
		    	  break;
		     // This case has no break, so after starting the publish screen it continues into
		     // default and then to the superclass call.
		     case R.id.my_live_publish_btn:
		    	 Intent intent=new Intent(this, MyPublishLiveActivity.class);
				 startActivity(intent);
		     default:
		    	 break;
		     }
		     // Home also reaches this line, so the returned value always comes from the
		     // superclass.
		     return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.live_push_menu, menu);
		return true;
	}
}
