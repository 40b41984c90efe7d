/*
 * Shows one activity's details. onCreate reads the activity and template ids from the launching
 * intent, sets up the action bar and a scroll view with pulling turned off, and initView wires the
 * click handlers before asking ActService for the detail. The nested callBack fills the text
 * fields, the status badge, the link list and the member grid when the response carries the
 * success code, and it loads the arrangements into a WebView only when they are not blank.
 * isMember is set by that callback and shared with the link click handler, which uses it to gate
 * evaluation links and passes it on to the other link screens. The back key steps through the
 * WebView's history before it leaves the screen.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.personal.PersonalHomePageActivity;
import cn.com.ixletec.adapter.ActDeatilMemberAdapter;
import cn.com.ixletec.adapter.ActLinkAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.ActDetail;
import cn.com.ixletec.entity.ActLink;
import cn.com.ixletec.entity.ActMember;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.GridViewForScrollView;
import cn.com.ixletec.view.ListViewForScrollView;
import cn.com.ixletec.view.XScrollView;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

public class ActDetailActivity extends BaseActivity implements XScrollView.IXScrollViewListener {
	private RestUser restUser;
	private XScrollView scrollView;
	private TextView actName;
	private TextView templateName;
	private TextView readNum;
	private TextView activityNum;
	private TextView actDate;
	private TextView status;
	private TextView initiatorName;
	private TextView address;
	private TextView subjectInfo;
	private TextView allMember;
	private ListViewForScrollView listView;
	private GridViewForScrollView gridview;
	private WebView webView;
	private ActLinkAdapter adapter;

	/**
	 * Stays 0 until a successful detail response sets it, so any link tapped before then is
	 * treated as tapped by a non-member.
	 */
	private int isMember = 0;

	/**
	 * Read from the launching intent in onCreate; the value is 0 when the extra is absent.
	 */
	int activityId;
	int templateId;
	private Integer likeCount;
	private String actStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		activityId = i.getIntExtra("activityId", 0);
		templateId = i.getIntExtra("templateId", 0);
		setContentView(R.layout.act_detail);

		TeacherApplication ta = (TeacherApplication) this.getApplicationContext();
		ta.addActivity(this);
		restUser = ta.getCurrentUser();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("活动详情");

		scrollView = (XScrollView) findViewById(R.id.act_detal_scroll);
		// Starts the content at the top.
		scrollView.smoothScrollTo(0, 0);
		// Every pull gesture is turned off, which is why onRefresh and onLoadMore are empty; the
		// listener is still registered and the refresh time is stamped with the current time.
		scrollView.setPullRefreshEnable(false);
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(false);

		scrollView.setIXScrollViewListener(this);
		scrollView.setRefreshTime(DateUtils.getTime(new Date().getTime()));

		View content = LayoutInflater.from(this).inflate(R.layout.act_detail_content, null);

		scrollView.setView(content);

		// Called after setView has given the inflated content to the scroll view, so initView
		// looks up the widgets and starts the request with the content already in place.
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {
		actName = (TextView) findViewById(R.id.act_name_tv);
		templateName = (TextView) findViewById(R.id.template_name_tv);
		activityNum = (TextView) findViewById(R.id.act_liveness_tv);
		readNum = (TextView) findViewById(R.id.read_num_tv);
		actDate = (TextView) findViewById(R.id.act_time_tv);
		status = (TextView) findViewById(R.id.act_status_tv);
		initiatorName = (TextView) findViewById(R.id.act_author_tv);
		address = (TextView) findViewById(R.id.act_address_tv);
		subjectInfo = (TextView) findViewById(R.id.act_subject_tv);
		allMember = (TextView) findViewById(R.id.all_member_tv);
		// Opens the full member list for the same activity and template.
		allMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActDetailActivity.this, ActMemberListActivity.class);
				i.putExtra("activityId", activityId);
				i.putExtra("templateId", templateId);
				startActivity(i);
			}
		});
		listView = (ListViewForScrollView) findViewById(R.id.act_link_listview);
		// Created empty here; callBack fills it and attaches it to the list once the links arrive.
		adapter = new ActLinkAdapter(ActDetailActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Routing depends only on the link's type id. Types 12, 9 or 11, 10 and 13 each
				// open their own web screen and pass the current isMember. Any other type opens
				// the evaluation screen, and only for members; for example, a type 5 link tapped
				// by a non-member shows a toast and starts nothing.
				ActLink actLink = (ActLink) parent.getItemAtPosition(position);
				if (actLink.getLinkTypeId().equals(12)) {
					Intent i = new Intent(ActDetailActivity.this, ActLearnWebViewActivity.class);
					i.putExtra("title", actLink.getTemplateLinkName());
					i.putExtra("linkId", actLink.getLinkId());
					i.putExtra("activityId", activityId);
					i.putExtra("templateId", templateId);
					i.putExtra("isMember", isMember);
					startActivity(i);
				} else if (actLink.getLinkTypeId().equals(9)||actLink.getLinkTypeId().equals(11)) {
					Intent i = new Intent(ActDetailActivity.this, ActCommentWebViewActivity.class);
					i.putExtra("title", actLink.getTemplateLinkName());
					i.putExtra("linkId", actLink.getLinkId());
					i.putExtra("activityId", activityId);
					i.putExtra("templateId", templateId);
					i.putExtra("isMember",isMember);
					startActivity(i);
				} else if (actLink.getLinkTypeId().equals(10)) {
					Intent i = new Intent(ActDetailActivity.this, ActHomeWorkWebViewActivity.class);
					i.putExtra("title", actLink.getTemplateLinkName());
					i.putExtra("linkId", actLink.getLinkId());
					i.putExtra("activityId", activityId);
					i.putExtra("templateId", templateId);
					i.putExtra("isMember", isMember);
					startActivity(i);
				} else if(actLink.getLinkTypeId().equals(13)){
					Intent i = new Intent(ActDetailActivity.this, ActLiveWebViewActivity.class);
					i.putExtra("title", actLink.getTemplateLinkName());
					i.putExtra("linkId", actLink.getLinkId());
					i.putExtra("activityId", activityId);
					i.putExtra("templateId", templateId);
					i.putExtra("isMember", isMember);
					startActivity(i);
				} else {
					if (isMember == 0) {
						Toast.makeText(ActDetailActivity.this, "您不是本活动成员，无权限操作！", Toast.LENGTH_SHORT).show();
					} else {
						// isMember is not passed here because this branch runs only when it is
						// non-zero.
						Intent i = new Intent(ActDetailActivity.this, ActEvaluateWebViewActivity.class);
						i.putExtra("title", actLink.getTemplateLinkName());
						i.putExtra("linkId", actLink.getLinkId());
						i.putExtra("activityId", activityId);
						i.putExtra("templateId", templateId);
						startActivity(i);
					}
				}
			}
		});
		
		gridview = (GridViewForScrollView) findViewById(R.id.member_gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActMember actMember = (ActMember) parent.getItemAtPosition(position);
				Intent intent = new Intent(ActDetailActivity.this, PersonalHomePageActivity.class);
				// The member's user id is passed as a long extra.
				intent.putExtra("userId", actMember.getUserId().longValue());
				startActivity(intent);
			}
		});

		// The result comes back through callBack.onSuccess; until then the list and the grid have
		// no adapter.
		ActService.findActivityDetail(restUser.getUserId(), this.activityId, this.templateId, new callBack());
	}

	/**
	 * Shows the arrangements text by loading a local HTML asset and then passing the text to that
	 * page's show function once the page finishes loading. content is final so the anonymous
	 * client can read it.
	 */
	private void initWebView(final String content) {
		webView = (WebView) findViewById(R.id.act_desc_webview);
		webView.setVisibility(View.VISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		// Uses a cached copy when one exists and the network otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl("file:///android_asset/act_desc.html");
		webView.setWebChromeClient(new WebChromeClient() {

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Wrapping the text in a Gson JsonObject means its toString escapes quotes and
				// line breaks, so the script call becomes show({"content": ...}) with a valid
				// argument. This runs on every page finish in this view.
				JsonObject jo = new JsonObject();
				jo.addProperty("content", content);
				view.loadUrl("javascript:show(" + jo + ")");
				super.onPageFinished(view, url);
			}

		});

	}

	/**
	 * Handles the detail response. Any other code, or a null bean, only shows a network-error
	 * toast and leaves the fields empty.
	 */
	class callBack extends ServiceCallBack<ActDetail> {

		@Override
		public void onSuccess(String code, ActDetail bean) {
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE) && bean != null) {
				// Stored first so the link click handler sees the member flag as soon as the links
				// appear.
				isMember = bean.getIsMember();
				actName.setText(bean.getActivityName());
				templateName.setText(bean.getTemplateName());
				readNum.setText("查看(" + bean.getReadNum() + ")");
				activityNum.setText("活跃(" + bean.getActiveNum() + ")");
				actDate.setText(bean.getActDateStr());
				initiatorName.setText(bean.getInitiatorName());
				address.setText(bean.getLocation());
				subjectInfo.setText(bean.getSubjectInfo());

				// Status 1, 2 and 3 each pick a label, a border and a text colour; any other value
				// leaves the status view as the layout set it.
				if (bean.getActivityStatus().intValue() == 1) {
					status.setText("未开始");
					status.setBackgroundResource(R.drawable.act_in_border_no_begin);
					status.setTextColor(getResources().getColor(R.color.main_blue));
				} else if (bean.getActivityStatus().intValue() == 2) {
					status.setText("正在进行");
					status.setBackgroundResource(R.drawable.act_in_border_going);
					status.setTextColor(getResources().getColor(R.color.main_yellow));
				} else if (bean.getActivityStatus().intValue() == 3) {
					status.setText("已结束");
					status.setBackgroundResource(R.drawable.act_in_border_end);
					status.setTextColor(getResources().getColor(R.color.status_end));
				}

				// The WebView is set up only for non-blank arrangements, so webView stays null
				// otherwise, and onKeyDown checks for that.
				if (StringUtils.isNotBlank(bean.getActivityArrangements())) {
					initWebView(bean.getActivityArrangements());
				}
				List<ActLink> actLinks = bean.getLinks();
				// Items are added before the adapter is attached to the list.
				adapter.addItems(actLinks);
				listView.setAdapter(adapter);
				
				// A new member adapter is built for each response.
				ActDeatilMemberAdapter actDeatilMemberAdapter = new ActDeatilMemberAdapter(ActDetailActivity.this);
				actDeatilMemberAdapter.addItems(bean.getMembers());
				gridview.setAdapter(actDeatilMemberAdapter);
			} else {
				Toast.makeText(ActDetailActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the description WebView's history. When there is no history, or the
		// view was never set up, the activity handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
