package cn.com.ixletec.activity.main;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActListFragment;
import cn.com.ixletec.activity.home.HomePageFragment;
import cn.com.ixletec.activity.live.LiveIndexFragment;
import cn.com.ixletec.activity.log.LogListFragment;
import cn.com.ixletec.activity.msg.MsgListFragment;
import cn.com.ixletec.activity.msg.NotifyListFragment;
import cn.com.ixletec.activity.personal.UserCenterFragment;
import cn.com.ixletec.activity.project.ProjectIndexFragment;
import cn.com.ixletec.activity.topic.TopicListFragment;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.event.NotifyTextEvent;

import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;

import de.greenrobot.event.EventBus;

/**
 * 主页面：以标签页承载首页、活动、直播、日志等各个模块
 */
public class MainActivity extends FragmentActivity {

	/**
	 * 标签页的页面和标题，顺序即标签序号
	 */
	private static final Class<?>[] TAB_FRAGMENTS = { HomePageFragment.class, ActListFragment.class,
			LiveIndexFragment.class, LogListFragment.class, TopicListFragment.class, ProjectIndexFragment.class,
			MsgListFragment.class, NotifyListFragment.class, UserCenterFragment.class };
	private static final String[] TAB_TITLES = { "首页", "活动", "直播", "日志", "话题", "项目", "消息", "通知", "我的" };
	/**
	 * 各标签页 search_btn 的文字，null 表示该页不处理它
	 */
	private static final String[] TAB_ACTIONS = { "扫码签到", "搜索", "全部直播", "搜索", "写话题", null, null, "全部已读", null };

	private FragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		((TeacherApplication) getApplicationContext()).addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(getSharedPreferences("workShopName", MODE_PRIVATE).getString("workShopName", ""));
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
		// 日志页按 status 取列表：最新日志
		Bundle args = new Bundle();
		args.putString("status", "latest");
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(TAB_TITLES[i]).setIndicator(TAB_TITLES[i]), TAB_FRAGMENTS[i], args);
		}
		// 点击纯文本通知启动时 tab 为 7（通知）
		tabHost.setCurrentTab(getIntent().getIntExtra("tab", 0));
		tabHost.setOnTabChangedListener(tabId -> invalidateOptionsMenu());
		EventBus.getDefault().register(this);
	}

	/**
	 * 纯文本通知：打开通知标签页
	 */
	public void onEventMainThread(NotifyTextEvent event) {
		setCurrentTab(7);
	}

	/**
	 * 切换到指定标签页
	 */
	public void setCurrentTab(int index) {
		tabHost.setCurrentTab(index);
	}

	@Override
	public void onBackPressed() {
		// 先由实现了 FragmentBackHandler 的标签页处理返回（如话题页关闭看图）
		if (!BackHandlerHelper.handleBackPress(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 搜索按钮 search_btn 由当前标签页的 onOptionsItemSelected 处理
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		String action = TAB_ACTIONS[tabHost.getCurrentTab()];
		MenuItem item = menu.findItem(R.id.search_btn);
		item.setVisible(action != null);
		item.setTitle(action);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
