/*
 * Implements a topic search screen with a text box, a panel of recent search terms, and a paged,
 * pull-to-refresh result list. Recent terms live in the "logHistory" preferences file as one
 * comma-wrapped string. saveSearchHistory writes that string, and getSearchHistory parses it
 * newest-first for SearchAdapter. Submitting a term or tapping a history entry builds a fresh
 * LogListAdapter and asks LogService for results; CallBack then swaps the history panel for the
 * result list and fills the adapter. Focusing the text box brings the history panel back, while a
 * touch outside it hides the keyboard and drops its focus.
 */
package cn.com.ixletec.activity.log;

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
import android.view.WindowManager;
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
import cn.com.ixletec.adapter.LogListAdapter;
import cn.com.ixletec.adapter.SearchAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.SearchBean;
import cn.com.ixletec.service.LogService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class LogSearchActivity extends BaseActivity {
    private EditText searchLogName;

    private LinearLayout searchHistoryLinear;

    private ListView historyListView;

    private Button clearSearch;

    private XListView logListView;

    private SearchAdapter historyAdapter;

    private LogListAdapter logListAdapter;

    /**
     * Passed unchanged as the first argument of every LogService.getLogList call in this screen.
     */
    private String type = "latest";

    /**
     * Current search term, set on submit or on a history tap. Pull-to-refresh and load-more reuse
     * it, so their pages belong to the same query.
     */
    private String logName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.log_search);
        // Pans the window instead of resizing it when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);

        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("搜索话题"); // title
        initView();
    }

    private void initView() {
        this.searchLogName = (EditText) this.findViewById(R.id.search_log_name);

        this.searchHistoryLinear = (LinearLayout) this.findViewById(R.id.search_history_linear);
        this.searchHistoryLinear.setVisibility(View.VISIBLE);

        this.historyListView = (ListView) this.findViewById(R.id.search_history_listview);
        historyAdapter = new SearchAdapter(this);
        // The history list is filled once here, then refreshed after each saved search and after
        // clearing.
        historyAdapter.addItems(getSearchHistory());
        historyListView.setAdapter(historyAdapter);

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchBean searchBean = (SearchBean) parent.getItemAtPosition(position);
                logName = searchBean.getName();
                searchLogName.setText(logName);
                searchLogName.invalidate();
                TeacherApplication.showDialog(LogSearchActivity.this);
                // A new adapter per search discards the previous query's pages. CallBack attaches
                // it to the list only when the response reports page 1. Tapping a history entry
                // does not rewrite the stored history.
                logListAdapter = new LogListAdapter(LogSearchActivity.this);
                LogService.getLogList(type, logName, null, logListAdapter.getPageNo(), new CallBack());
            }
        });

        clearSearch = (Button) this.findViewById(R.id.clear_search);
        clearSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(LogSearchActivity.this);
                builder.setMessage("确定清空搜索历史吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The name "logHistory" and MODE_PRIVATE must match saveSearchHistory and
                        // getSearchHistory, or the cleared file would not be the one that is read.
                        SharedPreferences mySharedPreferences = getSharedPreferences("logHistory", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.clear().commit();
                        // Clearing the adapter's own list keeps the visible history in step with
                        // the now-empty preferences file without reparsing it.
                        historyAdapter.datas.clear();
                        historyAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        searchLogName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's Send action or on an Enter key. The event is null when
                // an IME action rather than a key triggers the callback, hence the null check.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    String historyText = searchLogName.getText().toString();
                    if (StringUtils.isNotBlank(historyText)) {
                        saveSearchHistory(historyText);
                        // Reparsed from preferences so the list shows the order and limit that
                        // saveSearchHistory actually stored.
                        historyAdapter.setList(getSearchHistory());
                        historyAdapter.notifyDataSetChanged();
                        logName = historyText;
                        TeacherApplication.showDialog(LogSearchActivity.this);
                        logListAdapter = new LogListAdapter(LogSearchActivity.this);
                        LogService.getLogList(type, logName, null, logListAdapter.getPageNo(), new CallBack());
                    } else {
                        Toast.makeText(LogSearchActivity.this, "请输入话题名称", Toast.LENGTH_SHORT).show();
                    }
                }

                // Returning false leaves the action unconsumed, so the platform still applies its
                // default handling.
                return false;
            }
        });

        searchLogName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Log.d("Tag", "lose focus");
                } else {
                    Log.d("Tag", "get focus");
                    // Gaining focus switches back from results to history; losing focus only logs.
                    searchHistoryLinear.setVisibility(View.VISIBLE);
                    logListView.setVisibility(View.INVISIBLE);
                }

            }
        });

        this.logListView = (XListView) findViewById(R.id.log_listInfo);
        logListView.setVisibility(View.INVISIBLE);
        logListView.setPullLoadEnable(true);
        logListView.setPullRefreshEnable(true);
        logListView.setXListViewListener(new XListView.IXListViewListener() {

            public void onRefresh() {
                logListAdapter = new LogListAdapter(LogSearchActivity.this);
                // Page 1 is passed explicitly, and CallBack sets the new adapter on the list when
                // it sees pageNo 1.
                LogService.getLogList(type, logName, null, 1, new CallBack());
            }

            public void onLoadMore() {
                // Another page is requested only when next() returns true, using the page number
                // the adapter then reports. Otherwise onLoad stops the footer's loading state so
                // it does not stay spinning.
                if (logListAdapter.next()) {
                    LogService.getLogList(type, logName, null, logListAdapter.getPageNo(), new CallBack());
                } else {
                    Toast.makeText(LogSearchActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    onLoad();
                }
            }

        });

        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cn.com.ixletec.entity.Log curreantLog = (cn.com.ixletec.entity.Log) parent.getItemAtPosition(position);
                Intent i = new Intent(LogSearchActivity.this, LogDetailActivity.class);
                i.putExtra("logId", curreantLog.getId());
                startActivity(i);
            }
        });

    }

    /**
     * On ACTION_DOWN it may hide the keyboard first and then dispatches normally. Every other
     * action goes to the window's views first and falls back to onTouchEvent when none consumes
     * it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen bounds. As a side effect, the check also removes focus from that view.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && ((v instanceof EditText))) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive, so a touch exactly on an edge counts as outside. Example: a
            // box at left 20 with width 200 accepts x from just above 20 to just below 220.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // Turning focusability off clears the current focus. Enabling
                // focusable-in-touch-mode then makes the view focusable again, so the next tap can
                // refocus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores terms as ",a,b,c," with the newest last and keeps at most four. A term already
     * present, matched with its surrounding commas, leaves the string unchanged and is not moved.
     */
    private void saveSearchHistory(String searchText) {
        SharedPreferences mySharedPreferences = getSharedPreferences("logHistory", MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        String oldHistory = mySharedPreferences.getString("logHistory", "");
        if (StringUtils.isNotBlank(oldHistory) && !oldHistory.contains("," + searchText + ",")) {
            String[] oldHistorys = oldHistory.split(",");
            // Splitting yields a leading empty element, so length 5 means four stored terms.
            // Example: ",a,b,c,d," plus "e" becomes ",b,c,d,e,", dropping the oldest; with ",a,b,"
            // the new term is simply appended.
            if (oldHistorys.length >= 5) {
                oldHistory = "," + oldHistorys[2] + "," + oldHistorys[3] + "," + oldHistorys[4] + "," + searchText + ",";
            } else {
                oldHistory = oldHistory + searchText + ",";
            }
            editor.putString("logHistory", oldHistory);
        } else if (StringUtils.isBlank(oldHistory)) {
            editor.putString("logHistory", "," + searchText + ",");
        }
        // Commits even when nothing was put, as in the duplicate case, which writes no change.
        editor.commit();
    }

    @SuppressLint("ResourceAsColor")
    private List<SearchBean> getSearchHistory() {
        String oldHistory = getSharedPreferences("logHistory", MODE_PRIVATE).getString("logHistory", "");
        List<SearchBean> datas = new ArrayList<SearchBean>();
        if (StringUtils.isNotBlank(oldHistory)) {
            String[] historys = oldHistory.split(",");
            // Walks backward and stops before index 0, the empty element before the first comma.
            // So ",a,b," yields b then a, newest first.
            for (int i = historys.length - 1; i > 0; i--) {
                SearchBean bean = new SearchBean();
                bean.setName(historys[i]);
                bean.setTextColor(R.color.search_option_normal);
                datas.add(bean);
            }
        }

        return datas;
    }

    /**
     * The action bar's up arrow, enabled in onCreate, closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            // 返回
            this.finish();
            consumed = true;
            break;
        default:
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    class CallBack extends ServiceCallBack<cn.com.ixletec.entity.Log> {

        @Override
        public void onSuccess(String code, List<cn.com.ixletec.entity.Log> result, Integer totalSize, Integer pageNo) {
            TeacherApplication.cancelDialog();
            // Removes focus from the search box, so a later tap on it fires the focus listener and
            // shows history again.
            searchLogName.setFocusable(false);
            searchLogName.setFocusableInTouchMode(true);
            searchHistoryLinear.setVisibility(View.INVISIBLE);
            // The result list is shown before the status code is checked, so it is visible even
            // when the request failed.
            logListView.setVisibility(View.VISIBLE);
            if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
                logListAdapter.addItems(result);
                logListAdapter.setTotalSize(totalSize);
                // Only a page-1 response attaches logListAdapter to the list; later pages go into
                // the adapter already attached.
                if (pageNo == 1) {
                    logListView.setAdapter(logListAdapter);
                }
                // 判断listview是否为空
                if (logListAdapter.datas.size() == 0) {
                    // The empty-state view is installed only if the list has none yet, so repeated
                    // empty searches do not add another.
                    if (logListView.getEmptyView() == null) {
                        TeacherApplication.listViewSetEmpty(LogSearchActivity.this, logListView, "找不到相关内容");
                    }
                } else {
                    logListAdapter.notifyDataSetChanged();
                }
                // Both branches end in onLoad, so the pull-to-refresh and load-more indicators
                // stop whatever the outcome.
                onLoad();

            } else {
                Toast.makeText(LogSearchActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                onLoad();
            }
        }

    }

    /**
     * Ends both the refresh and load-more animations and updates the list's refresh-time label.
     */
    private void onLoad() {
        logListView.stopRefresh();
        logListView.stopLoadMore();
        logListView.setRefreshTime("刚刚");
    }

}
