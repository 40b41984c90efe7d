/*
 * Shows statistics for one sign-in session and two tabbed participant lists, one for those not
 * signed in and one for those signed in. onCreate reads the scanId extra and initView loads the
 * session through ScanService.scanDetail. On the success code the header fields are filled, and
 * initViewPager builds the ScrollableLayout, the tab strip and the pager using the returned
 * counts. updateTab repeats the request later to refresh the header and the tab counts. The tab bar
 * is built only after the first successful load, so a failed first request leaves it unset.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.LiveDetailFragmentPagerAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.PagerSlidingTabStrip;
import cn.com.ixletec.view.ScrollAbleFragment;
import cn.com.ixletec.view.ScrollableLayout;
import cn.com.ixletec.vo.ScanVo;

import com.nineoldandroids.view.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：签到详情
 *
 */
public class ScanDetailActivity extends FragmentActivity{
	
	private ScrollableLayout mScrollLayout;
	
	private LinearLayout headLayout;
	
	private TextView scanDateTv;
	
	private TextView scanStatusTv;
	
	private TextView scanSumTv;
	
	private TextView scanSuccTv;
	
	private TextView scanNoTv;
	
	private TextView scanRateTv;
	
	/**
	 * Package-visible; assigned in initViewPager and used again by updateTab.
	 */
	PagerSlidingTabStrip pagerSlidingTabStrip;
	
	private Integer scanId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		setContentView(R.layout.scan_detail);
		
		final ActionBar actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("签到详情");
		// 0 when the extra is missing; the same id is handed to both fragments and to the QR code
		// screen.
		this.scanId = getIntent().getIntExtra("scanId", 0);
		initView();
	}
	
	private void initView() {
		scanDateTv = (TextView) findViewById(R.id.scan_date_tv);
		scanStatusTv = (TextView) findViewById(R.id.scan_status_tv);
		scanSumTv = (TextView) findViewById(R.id.scan_sum_tv);
		scanSuccTv = (TextView) findViewById(R.id.scan_succ_tv);
		scanNoTv = (TextView) findViewById(R.id.scan_no_tv);
		scanRateTv = (TextView) findViewById(R.id.scan_rate_tv);
		
		// The loading dialog is shown before the request is sent.
		TeacherApplication.showDialog(this);
		ScanService.scanDetail(scanId, new ServiceCallBack<ScanVo>() {
			
			@Override
			public void onSuccess(String code, ScanVo scanVo) {
				if( AppConstant.SUCCESS_STATUS_CODE.equals(code) ){
					scanDateTv.setText("签到时间："+scanVo.getScanTimeStr());
					scanSumTv.setText(""+scanVo.getScanSum());
					scanSuccTv.setText(""+scanVo.getSuccScan());
					scanNoTv.setText(""+scanVo.getNoScan());
					// The rate is treated as a fraction and turned into a whole percentage: 0.875
					// × 100 = 87.5, rounded half up to 88, shown as "88%". A null rate leaves the
					// label's previous text.
					if (scanVo.getScanRate() != null) {
						BigDecimal b = new BigDecimal(scanVo.getScanRate());
						String value = b.multiply(new BigDecimal(100)).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
						scanRateTv.setText(value + "%");
					}
					// Status 2 maps to ended, 1 to in progress and 0 to not started, each with its
					// own colour; any other value leaves the label untouched.
					if (scanVo.getScanStatus() == 2) {
						scanStatusTv.setTextColor(getResources().getColor(R.color.status_end));
						scanStatusTv.setText("已结束");
					} else if (scanVo.getScanStatus() == 1) {
						scanStatusTv.setTextColor(getResources().getColor(R.color.main_yellow));
						scanStatusTv.setText("签到中");
					} else if (scanVo.getScanStatus() == 0) {
						scanStatusTv.setTextColor(getResources().getColor(R.color.theme_background));
						scanStatusTv.setText("未开始");
					}
					//设置tab及viewpager
					initViewPager(scanVo.getNoScan(),scanVo.getSuccScan());
				}
			}
		});
	}
	
	private void initViewPager(int noScan,int succScan) {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		headLayout = (LinearLayout) findViewById(R.id.head_layout);
		
		mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				// The header moves at half the scroll distance, so 200 px of scroll shifts it by
				// 100 px.
				ViewHelper.setTranslationY(headLayout, (float)(currentY * 0.5));
			}
		});
		int headHeight = getResources().getDimensionPixelSize(R.dimen.head_height_scan);
		int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		// The combined pixel height of the header and the tab bar is passed to the layout as its
		// click-to-expand height.
		mScrollLayout.setClickHeadExpand(headHeight + tabHeight);

		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);

		initFragmentPager(viewPager, pagerSlidingTabStrip, mScrollLayout,noScan,succScan);
	}

	@SuppressWarnings("unchecked")
	public void initFragmentPager(ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip, final ScrollableLayout mScrollLayout,
			int noScan,int succScan) {
		
		// Order matters. Index 0 is type 2 (not signed in) and index 1 is type 1 (signed in), and
		// titleList and the tab indices used in updateTab follow the same order.
		final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<ScrollAbleFragment>();
		//未签到
		Bundle bundle = new Bundle();
		bundle.putInt("type", 2);
		bundle.putInt("scanId", scanId);
		ScanDetailUserFragment fragment = new ScanDetailUserFragment();
		fragment.setArguments(bundle);
		fragmentList.add(fragment);
		//已签到
		ScanDetailUserFragment fragment1 = new ScanDetailUserFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 1);
		bundle1.putInt("scanId", scanId);
		fragment1.setArguments(bundle1);
		fragmentList.add(fragment1);
		List<String> titleList = new ArrayList<>();
		titleList.add("未签到("+noScan+")");
		titleList.add("已签到("+succScan+")");

		viewPager.setAdapter(new LiveDetailFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
		// The layout starts by tracking the first fragment, matching setCurrentItem(0) below.
		mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
		pagerSlidingTabStrip.setViewPager(viewPager);
		pagerSlidingTabStrip.notifyDataSetChanged();
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.e("onPageSelected", "page:" + position);
				// Switching pages hands the layout the newly visible fragment, so scroll tracking
				// follows the list on screen.
				mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
			}

			@Override
			public void onPageScrolled(int i, float v, int i2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setCurrentItem(0);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.scan_code:
			// Opens the QR code screen for the same session, passing scanId under the key
			// ScanCodeActivity reads.
			Intent intent = new Intent(this,ScanCodeActivity.class);
			intent.putExtra("scanId", this.scanId);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.scan_detail, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
	
	/**
	 * 更新tab数字
	 */
	public void updateTab(){
		// Requires a prior successful load, because pagerSlidingTabStrip is assigned only in
		// initViewPager. It repeats the header filling from initView without the loading dialog,
		// then rewrites the two tab titles in the order built by initFragmentPager.
		ScanService.scanDetail(scanId, new ServiceCallBack<ScanVo>() {
			
			@Override
			public void onSuccess(String code, ScanVo scanVo) {
				if( AppConstant.SUCCESS_STATUS_CODE.equals(code) ){
					scanDateTv.setText("签到时间："+scanVo.getScanTimeStr());
					scanSumTv.setText(""+scanVo.getScanSum());
					scanSuccTv.setText(""+scanVo.getSuccScan());
					scanNoTv.setText(""+scanVo.getNoScan());
					if (scanVo.getScanRate() != null) {
						BigDecimal b = new BigDecimal(scanVo.getScanRate());
						String value = b.multiply(new BigDecimal(100)).setScale(0,BigDecimal.ROUND_HALF_UP).toString();
						scanRateTv.setText(value + "%");
					}
					
					if (scanVo.getScanStatus() == 2) {
						scanStatusTv.setTextColor(getResources().getColor(R.color.status_end));
						scanStatusTv.setText("已结束");
					} else if (scanVo.getScanStatus() == 1) {
						scanStatusTv.setTextColor(getResources().getColor(R.color.main_yellow));
						scanStatusTv.setText("签到中");
					} else if (scanVo.getScanStatus() == 0) {
						scanStatusTv.setTextColor(getResources().getColor(R.color.theme_background));
						scanStatusTv.setText("未开始");
					}
					//更新数量
					pagerSlidingTabStrip.updateTabText(0,"未签到("+scanVo.getNoScan()+")");
					pagerSlidingTabStrip.updateTabText(1,"已签到("+scanVo.getSuccScan()+")");
				}
			}
		});
	}

}
