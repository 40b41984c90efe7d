/*
 * Runs a live-course search screen: a keyword typed or picked from a saved history, plus the
 * section, subject, live-status and ordering chosen in a drop-down filter menu, is sent to
 * LiveService.findLiveCourseList, and CallBack shows the returned pages. The history panel and the
 * results (menu plus list) take turns on screen: focusing the search field shows history and hides
 * results, and each search response hides history, shows results and drops the field's focus.
 * History is kept in the "liveHistory" SharedPreferences file as one comma-wrapped string, written
 * by saveSearchHistory and read newest-first by getSearchHistory.
 */
package cn.com.ixletec.activity.live;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.LiveCourseAdapter;
import cn.com.ixletec.adapter.LiveDropMenuAdapter;
import cn.com.ixletec.adapter.SearchAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LiveCourse;
import cn.com.ixletec.entity.LiveFilterUrl;
import cn.com.ixletec.entity.SearchBean;
import cn.com.ixletec.entity.Section;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;
import cn.com.ixletec.view.dropdownmenu.DropDownMenu;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/****
 * 直播搜索主界面
 */
public class LiveSearchActivity extends BaseActivity implements OnFilterDoneListener
{
	private EditText searchLiveName;

	private Button clearSearch;

	private ListView historyListView;

	private LinearLayout searchHistoryLinear;

	/**
	 * Filled only by SearchCallBack from the "templates" entry of a successful response.
	 */
	List<SearchBean> templates = new ArrayList<SearchBean>();

	private SearchAdapter historyAdapter;
	private String courseName;
	private XListView liveListView;
	private LiveCourseAdapter liveCourseAdapter;

	DropDownMenu livedropDownMenu;

	/**
	 * Filter codes sent with every search; they start empty, so a keyword search before any filter
	 * choice sends blank section, subject, live type and order.
	 */
	private String sectionCode = "";
	private String subjectCode = "";
	private String liveType = "";
	private String orderType = "";
	/**
	 * Labels passed to LiveDropMenuAdapter and compared in initFilterDropDownView to preset the
	 * menu indicator texts.
	 */
	private String liveTypeStr = "";
	private String orderTypeStr = "";

	/**
	 * Server time from the latest successful search response.
	 */
	private Date currentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_search);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		Bundle extras = getIntent().getExtras();
		actionBar.setTitle("搜索直播");
		initView();
	}

	/**
	 * Must run after setContentView, since every view is looked up here; the drop-down menu and
	 * result list start invisible and appear only after the first search response.
	 */
	private void initView()
	{
		searchLiveName = (EditText) findViewById(R.id.search_live_name);
		searchHistoryLinear = (LinearLayout) findViewById(R.id.search_history_linear);
		searchHistoryLinear.setVisibility(View.VISIBLE);
		historyListView = (ListView) findViewById(R.id.search_history_listview);
		historyAdapter = new SearchAdapter(this);
		// History is read from preferences once here and re-read after each saved search.
		historyAdapter.setList(getSearchHistory());
		historyListView.setAdapter(historyAdapter);
		// Picking a history entry runs the same search as typing it, but does not re-save it, so
		// the stored order is unchanged.
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SearchBean searchBean = (SearchBean) parent.getItemAtPosition(position);
				courseName = searchBean.getName();
				searchLiveName.setText(courseName);
				TeacherApplication.showDialog(LiveSearchActivity.this);
				// A fresh adapter restarts paging; the list keeps showing the old adapter until
				// the page-1 response attaches this one.
				liveCourseAdapter = new LiveCourseAdapter(LiveSearchActivity.this);
				LiveService.findLiveCourseList(courseName, sectionCode, subjectCode, liveType, orderType, liveCourseAdapter.getPageNo(), new CallBack());
			}
		});
		clearSearch = (Button) findViewById(R.id.clear_search);
		clearSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(LiveSearchActivity.this);
				builder.setMessage("确定清空搜索历史吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Clearing wipes the whole preferences file and empties the adapter's list
						// in place, so the panel updates without re-reading storage.
						SharedPreferences mySharedPreferences = getSharedPreferences("liveHistory", LiveSearchActivity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.clear().commit();
						historyAdapter.datas.clear();
						historyAdapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		searchLiveName.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Fires for the keyboard's send action or a hardware Enter key; event is null for
				// plain IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					String historyText = searchLiveName.getText().toString();
					// Blank input only shows a toast; nothing is saved or searched.
					if (StringUtils.isNotBlank(historyText))
					{
						saveSearchHistory(historyText);
						historyAdapter.setList(getSearchHistory());
						historyAdapter.notifyDataSetChanged();
						
						courseName = historyText;
						TeacherApplication.showDialog(LiveSearchActivity.this);
						liveCourseAdapter = new LiveCourseAdapter(LiveSearchActivity.this);
						LiveService.findLiveCourseList(courseName, sectionCode, subjectCode, liveType, orderType, liveCourseAdapter.getPageNo(), new CallBack());
					}
					else
					{
						Toast.makeText(LiveSearchActivity.this, "请输入课程名称", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false lets the editor's default action handling continue.
				return false;
			}
		});
		// Gaining focus swaps back to the history view; CallBack removes focus after each search,
		// so the next tap on the field fires this again.
		searchLiveName.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					Log.d("Tag", "lose focus");
				}
				else
				{
					Log.d("Tag", "get focus");
					searchHistoryLinear.setVisibility(View.VISIBLE);
					livedropDownMenu.setVisibility(View.INVISIBLE);
					liveListView.setVisibility(View.INVISIBLE);
				}
			}
		});

		liveListView = (XListView) findViewById(R.id.live_listInfo);
		liveListView.setPullLoadEnable(true);
		liveListView.setPullRefreshEnable(true);
		liveCourseAdapter = new LiveCourseAdapter(LiveSearchActivity.this);
		// Pull-to-refresh always asks for page 1 with a new adapter; load-more asks for the
		// adapter's next page only when next() reports one.
		liveListView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				liveCourseAdapter = new LiveCourseAdapter(LiveSearchActivity.this);
				LiveService.findLiveCourseList(courseName, sectionCode, subjectCode, liveType, orderType, 1, new CallBack());
			}

			@Override
			public void onLoadMore()
			{
				if (liveCourseAdapter.next())
				{
					LiveService.findLiveCourseList(courseName, sectionCode, subjectCode, liveType, orderType, liveCourseAdapter.getPageNo(),
							new CallBack());
				}
				else
				{
					Toast.makeText(LiveSearchActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					// Stops the footer spinner even though no request is sent.
					onLoad();
				}
			}
		});
		liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LiveCourse liveCourse = (LiveCourse) parent.getItemAtPosition(position);
				Intent i = new Intent(LiveSearchActivity.this, LiveCourseDetailActivity.class);
				i.putExtra("liveCourseId", liveCourse.getId());
				startActivity(i);
			}
		});
		livedropDownMenu = (DropDownMenu) this.findViewById(R.id.live_search_dropdownmenu);
		livedropDownMenu.setVisibility(View.INVISIBLE);
		liveListView.setVisibility(View.INVISIBLE);
		// The result list is placed inside the drop-down menu, so showing or hiding the menu also
		// frames the list.
		livedropDownMenu.setContentView(liveListView);
		initFilterDropDownView();
	}

	/**
	 * 点击编辑框以外的区域时，控制区域是否隐藏
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean dispatchTouchEvent;
		// Only ACTION_DOWN is checked, so the keyboard hides as soon as a tap lands outside the
		// focused field, before the tap is passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev))
		{
			return true;
		}
		else
		{
			return onTouchEvent(ev);
		}
	}

	/**
	 * 判断是否应该隐藏输入法面板
	 */
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		boolean shouldHideInput = false;
		// Only a focused EditText qualifies; any other focused view, or none, leaves the keyboard
		// alone.
		if (v != null && (v instanceof EditText))
		{
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Bounds are exclusive and compared in window coordinates, so a tap exactly on the
			// field's edge counts as outside.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
			{
				// 若点击时，点击的是当前输入框，则不隐藏
				shouldHideInput = false;
			}
			else
			{
				// Turning focusability off clears the field's focus; turning touch-mode focus back
				// on lets a later tap focus it again.
				v.setFocusable(false);
				v.setFocusableInTouchMode(true);
				// 点击非当前输入框，则 隐藏
				shouldHideInput = true;
			}
		}
		return shouldHideInput;
	}

	@Override
	public void onFilterDone(int position, String positionTitle, String urlValue)
	{
		livedropDownMenu.setPositionIndicatorText(LiveFilterUrl.instance().position, LiveFilterUrl.instance().positionTitle);
		livedropDownMenu.close();
		// This is for filters
		LiveFilterUrl filterUrl = LiveFilterUrl.instance();
		// A null section or subject keeps the previous code rather than resetting it.
		if (filterUrl.sectionCode != null)
		{
			sectionCode = filterUrl.sectionCode;
		}
		if (filterUrl.subjectCode != null)
		{
			subjectCode = filterUrl.subjectCode;
		}
		// Display labels map to the server's codes, for example "正在直播" becomes "1"; a label
		// matching none of the cases leaves the previous liveType unchanged.
		if (filterUrl.liveType == null)
		{
			liveType = "";
		}
		else
		{
			if (filterUrl.liveType.equals("全部"))
			{
				liveType = "";
			}
			else if (filterUrl.liveType.equals("历史直播"))
			{
				liveType = "0";
			}
			else if (filterUrl.liveType.equals("正在直播"))
			{
				liveType = "1";
			}
			else if (filterUrl.liveType.equals("即将开始"))
			{
				liveType = "2";
			}
		}
		// Same mapping for order, for example "最热直播" becomes "2" and "只看免费" becomes "5"; "全部" or
		// null sends an empty order.
		if (filterUrl.orderType == null)
		{
			orderType = "";
		}
		else
		{
			if (filterUrl.orderType.equals("全部"))
			{
				orderType = "";
			}
			else if (filterUrl.orderType.equals("最新发布"))
			{
				orderType = "1";
			}
			else if (filterUrl.orderType.equals("最热直播"))
			{
				orderType = "2";
			}
			else if (filterUrl.orderType.equals("价格由低到高"))
			{
				orderType = "3";
			}
			else if (filterUrl.orderType.equals("价格由高到低"))
			{
				orderType = "4";
			}
			else if (filterUrl.orderType.equals("只看免费"))
			{
				orderType = "5";
			}
		}
		TeacherApplication.showDialog(LiveSearchActivity.this);
		// Each filter change restarts paging from a fresh adapter with the current keyword.
		liveCourseAdapter = new LiveCourseAdapter(LiveSearchActivity.this);
		LiveService.findLiveCourseList(courseName, sectionCode, subjectCode, liveType, orderType, liveCourseAdapter.getPageNo(), new CallBack());
	}

	/**
	 * Called on every response path so the pull-refresh and load-more indicators never stay
	 * spinning.
	 */
	private void onLoad()
	{
		liveListView.stopRefresh();
		liveListView.stopLoadMore();
		liveListView.setRefreshTime("刚刚");
	}

	/****
	 * 初始化科目筛选
	 */
	private void initFilterDropDownView()
	{
		// The menu gets its adapter only after the section and subject list loads; on a failed
		// code the menu is left without one.
		LiveService.findSectionAndSubjects(new ServiceCallBack<Section>(){
			@Override
			public void onSuccess(String code, List<Section> result, Integer totalSize, Integer pageNo)
			{
				super.onSuccess(code, result, totalSize, pageNo);
				if (code.equals(AppConstant.SUCCESS_STATUS_CODE))
				{
					LiveDropMenuAdapter viewAdapter = new LiveDropMenuAdapter(LiveSearchActivity.this, result,LiveSearchActivity.this,liveTypeStr,orderTypeStr);
					livedropDownMenu.setMenuAdapter(viewAdapter);
				}
				else
				{
					Toast.makeText(LiveSearchActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
				// Presets the indicator text at tab positions 1 and 2 when the matching labels
				// were supplied, whether or not the load succeeded.
				if(liveTypeStr.equals("即将开始")){
					livedropDownMenu.setPositionIndicatorText(1,"即将开始");
				}
				if(orderTypeStr.equals("最热直播")){
					livedropDownMenu.setPositionIndicatorText(2,"最热直播");
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * 保存用户搜索历史记录
	 * 
	 * @param searchText
	 */
	private void saveSearchHistory(String searchText)
	{
		// Stored form is ",a,b,c,"; split gives a leading empty element, so a string of four
		// entries splits into five pieces.
		SharedPreferences mySharedPreferences = getSharedPreferences("liveHistory", LiveSearchActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		String oldHistory = mySharedPreferences.getString("liveHistory", "");
		// The comma-wrapped check matches whole entries only; a name already present is neither
		// re-added nor moved to the end.
		if (StringUtils.isNotBlank(oldHistory) && !oldHistory.contains("," + searchText + ","))
		{
			String[] oldHistorys = oldHistory.split(",");
			if (oldHistorys.length >= 5)
			{
				// With four stored entries (pieces 1 to 4), piece 1 is dropped and the new name
				// appended, e.g. ",a,b,c,d," plus e becomes ",b,c,d,e,", so at most four entries
				// are kept.
				oldHistory = "," + oldHistorys[2] + "," + oldHistorys[3] + "," + oldHistorys[4] + "," + searchText + "," ;
			}
			else
			{
				oldHistory = oldHistory + searchText + ",";
			}
			editor.putString("liveHistory", oldHistory);
		}
		else if (StringUtils.isBlank(oldHistory))
		{
			editor.putString("liveHistory", "," + searchText + ",");
		}
		// Commit runs on every path; when nothing was put it writes no change.
		editor.commit();
	}

	@SuppressLint("ResourceAsColor")
	private List<SearchBean> getSearchHistory()
	{
		SharedPreferences preferences = getSharedPreferences("liveHistory", LiveSearchActivity.MODE_PRIVATE);
		String oldHistory = preferences.getString("liveHistory", "");
		List<SearchBean> datas = new ArrayList<SearchBean>();
		if (StringUtils.isNotBlank(oldHistory))
		{
			String[] historys = oldHistory.split(",");
			// Walks backwards and stops before index 0, skipping the empty piece before the first
			// comma and listing the newest entry first.
			for (int i = historys.length - 1; i > 0; i--)
			{
				SearchBean bean = new SearchBean();
				bean.setName(historys[i]);
				bean.setTextColor(R.color.search_option_normal);
				datas.add(bean);
			}
		}
		return datas;
	}

	/**
	 * 直播筛选回调
	 */
	class SearchCallBack extends ServiceCallBack<Map>
	{
		@Override
		public void onSuccess(String code, Map result)
		{
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE))
			{
				// 初始化筛选条件
				templates = JsonUtils.toList(result.get("templates").toString(), SearchBean.class);
			}
		}
	}

	/**
	 * Shared by keyword search, history picks, filter changes, refresh and load-more; each
	 * instance writes into whatever liveCourseAdapter is current when the response arrives.
	 */
	class CallBack extends ServiceCallBack<LiveCourse>
	{
		@Override
		public void onSuccess(String code, List<LiveCourse> result, Integer totalSize, Integer pageNo, Date serviceTime)
		{
			TeacherApplication.cancelDialog();
			// Dropping focusability removes the field's focus; re-enabling touch-mode focus lets
			// the next tap refocus it and bring history back.
			searchLiveName.setFocusable(false);
			searchLiveName.setFocusableInTouchMode(true);
			searchHistoryLinear.setVisibility(View.INVISIBLE);
			livedropDownMenu.setVisibility(View.VISIBLE);
			liveListView.setVisibility(View.VISIBLE);
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE))
			{
				liveCourseAdapter.setServiceTime(serviceTime);
				currentTime = serviceTime;
				liveCourseAdapter.addItems(result);
				liveCourseAdapter.setTotalSize(totalSize);
				// Only page 1 attaches the adapter to the list; later pages are appended to the
				// already attached adapter and shown by notifyDataSetChanged.
				if (pageNo == 1)
				{
					liveListView.setAdapter(liveCourseAdapter);
				}
				// With no items at all and no empty view set on the list, the user gets a "暂无内容"
				// toast instead.
				if (liveCourseAdapter.datas.size() == 0)
				{
					if (liveListView.getEmptyView() == null)
					{
						Toast.makeText(LiveSearchActivity.this, "暂无内容", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					liveCourseAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
			else
			{
				Toast.makeText(LiveSearchActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				onLoad();
			}
		}
	}

}
