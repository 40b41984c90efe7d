/*
 * Lets the user search a workshop's activities by name, narrowed by section, subject, template and
 * sort order, and shows the results as a paged list. Entering a name, or tapping a past search,
 * starts a query through ActService.findActivity. Entering a name also saves it in a
 * comma-delimited history string in shared preferences. The query reads the shared fields
 * workShopId, order, sectionCode, subjectCode, templateId and activityName, so filter changes,
 * refresh and load-more all rerun the same search. Each new search builds a fresh ActListAdapter.
 * CallBack then hides the history panel, shows the drop-down menu and result list, and appends
 * results to whichever adapter the field holds when the response arrives.
 */
package cn.com.ixletec.activity.act;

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
import cn.com.ixletec.adapter.ActDropMenuAdapter;
import cn.com.ixletec.adapter.ActListAdapter;
import cn.com.ixletec.adapter.SearchAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.ActFilterUrl;
import cn.com.ixletec.entity.SearchBean;
import cn.com.ixletec.entity.Section;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;
import cn.com.ixletec.view.dropdownmenu.DropDownMenu;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActSearchActivity extends BaseActivity implements OnFilterDoneListener
{
    private EditText searchActName;
    
    private LinearLayout searchHistoryLinear;
    
    private ListView historyListView;

    private XListView actListView;
    
    private SearchAdapter historyAdapter;
    
    private Button clearSearch;
    
    /**
     * Name sent with every query, including refresh, load-more and filter changes. It stays null
     * until a search is made or a history entry is tapped.
     */
    private String activityName;
    
    DropDownMenu actdropDownMenu;

    /**
     * Filter codes are null when no filter is chosen, and only onFilterDone changes them; null
     * values are passed as-is to findActivity.
     */
    private Integer sectionCode;
    
    private Integer subjectCode;
    
    private Integer templateId;
    
    /**
     * Filled by SearchCallBack. The same list object is handed to ActDropMenuAdapter, so entries
     * added later show up in the menu.
     */
    List<SearchBean> templates = new ArrayList<SearchBean>();
    
    /**
     * Sort key for findActivity: "createtime" by default, or "active" once that filter is picked.
     */
    private String order = "createtime";
    
    /**
     * Replaced on each new search or refresh, which resets paging; CallBack and onLoadMore always
     * use the current instance.
     */
    ActListAdapter adapter;
    
    private Integer workShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        getIntent().getExtras();
        actionBar.setTitle("搜索活动");
        SharedPreferences preferences = this.getSharedPreferences("workShopId", MODE_PRIVATE);
        // The preference is read as a long and narrowed to int; it is 0 when no workshop id was
        // ever stored.
        workShopId = (int) preferences.getLong("workShopId", 0);
        initView();
        
    }

    private void initView()
    {
        searchActName = (EditText)findViewById(R.id.search_act_name);
        searchHistoryLinear = (LinearLayout)findViewById(R.id.search_history_linear);
        searchHistoryLinear.setVisibility(View.VISIBLE);
        
        historyListView = (ListView)findViewById(R.id.search_history_listview);
        historyAdapter = new SearchAdapter(this);
        // History is loaded at startup, newest first, and the panel is shown before any results
        // exist.
        historyAdapter.setList(getSearchHistory());
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SearchBean searchBean = (SearchBean)parent.getItemAtPosition(position);
                // A tapped history entry reruns the search without saving it again, so its place
                // in the history does not change.
                activityName = searchBean.getName();
                searchActName.setText(activityName);
                TeacherApplication.showDialog(ActSearchActivity.this);
                adapter = new ActListAdapter(ActSearchActivity.this);
                ActService.findActivity(workShopId, order, sectionCode, subjectCode, templateId, activityName, adapter.getPageNo(), new CallBack());
            }
        });
        
        clearSearch = (Button)findViewById(R.id.clear_search);
        clearSearch.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(ActSearchActivity.this);
                builder.setMessage("确定清空搜索历史吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // Clears the whole actHistory preferences file, then empties the adapter's
                        // own list so the panel matches without reloading.
                        SharedPreferences mySharedPreferences = getSharedPreferences("actHistory", MODE_PRIVATE);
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
        
        searchActName.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Both the IME send action and a hardware Enter key start a search. Returning
                // false lets the editor carry on with its default handling.
                if(actionId == EditorInfo.IME_ACTION_SEND 
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))  
                 {  
                     String historyText = searchActName.getText().toString();
                     if(StringUtils.isNotBlank(historyText))
                     {
                         // The history is saved before it is rebuilt, so the new name appears at
                         // the top right away.
                         saveSearchHistory(historyText);
                         historyAdapter.setList(getSearchHistory());
                         historyAdapter.notifyDataSetChanged();
                         
                         activityName = historyText;
                         TeacherApplication.showDialog(ActSearchActivity.this);
                         adapter = new ActListAdapter(ActSearchActivity.this);
                         ActService.findActivity(workShopId, order, sectionCode, subjectCode, templateId, activityName, adapter.getPageNo(), new CallBack());
                     }else{
                         // Blank or whitespace-only input shows a prompt and sends no query.
                         Toast.makeText(ActSearchActivity.this, "请输入活动名称", Toast.LENGTH_SHORT).show();
                     }
                 }
                return false;
            }
        });
        searchActName.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Focusing the box switches back to the history view; CallBack switches the other
                // way once results arrive.
                if(!hasFocus){
                    Log.d("Tag", "lose focus");
                }else {
                    Log.d("Tag", "get focus");
                    searchHistoryLinear.setVisibility(View.VISIBLE);
                    actdropDownMenu.setVisibility(View.INVISIBLE);
                    actListView.setVisibility(View.INVISIBLE);
                }
            }
        });
        

        
        actListView = (XListView)findViewById(R.id.act_listInfo);
        actListView.setPullLoadEnable(true);
        actListView.setPullRefreshEnable(true);
        actListView.setXListViewListener(new XListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                // Refresh starts a new adapter and asks for page 1 explicitly, dropping the rows
                // already loaded.
                adapter = new ActListAdapter(ActSearchActivity.this);
                ActService.findActivity(workShopId, order, sectionCode, subjectCode, templateId, activityName, 1, new CallBack());
            }
            @Override
            public void onLoadMore()
            {
                // A further page is requested only when next() returns true. Otherwise the user is
                // told there is no more data and the footer spinner is stopped.
                if (adapter.next())
                {
                    ActService.findActivity(workShopId, order, sectionCode, subjectCode, templateId, activityName, adapter.getPageNo(), new CallBack());
                }
                else
                {
                    Toast.makeText(ActSearchActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    onLoad();
                }
            }
        });
        actListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Opens the detail screen with the tapped activity's id and template id as extras.
                Act act = (Act) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActSearchActivity.this, ActDetailActivity.class);
                intent.putExtra("activityId", act.getActivityId());
                intent.putExtra("templateId", act.getTemplateId());
                startActivity(intent);
            }
        });
        actdropDownMenu = (DropDownMenu)findViewById(R.id.act_search_dropdownmenu);
        // The menu and list stay hidden until the first response. The list is then set as the
        // drop-down menu's content, so the menu opens over it.
        actdropDownMenu.setVisibility(View.INVISIBLE);
        actListView.setVisibility(View.INVISIBLE);
        actdropDownMenu.setContentView(actListView);
        initFilterDropDownView();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            //获得当前得到焦点的View  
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
     * Compares the touch point with the EditText's bounds in the window. For example, a box at
     * (20,100) that is 300×50 spans x 21–319 and y 101–149 (edges excluded), so a touch at
     * (400,120) returns true. Any focused view that is not an EditText returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {  
        boolean shouldHide = false;
        if ((v != null) && (v instanceof EditText)) {  
            int[] leftTop = { 0, 0 };  
            //获取输入框当前的location位置  
            v.getLocationInWindow(leftTop);  
            int left = leftTop[0];  
            int top = leftTop[1];  
            int bottom = top + v.getHeight();  
            int right = left + v.getWidth();  
            if (event.getX() > left && event.getX() < right  
                    && event.getY() > top && event.getY() < bottom) {  
                // 点击的是输入框区域，保留点击EditText的事件  
                shouldHide = false;  
            } else {  
                // setFocusable(false) drops focus from the box, and setFocusableInTouchMode(true)
                // makes it focusable again so the next tap can refocus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                shouldHide = true;  
            }  
            return shouldHide;  
        }  
        
        return shouldHide;  
    }  
    
    /**
     * Ignores its arguments and reads the ActFilterUrl singleton instead. Filter values are then
     * copied into the query fields and the search reruns from the first page of a new adapter.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue)
    {

        actdropDownMenu.setPositionIndicatorText(ActFilterUrl.instance().position, ActFilterUrl.instance().positionTitle);
        actdropDownMenu.close();
        
        ActFilterUrl filterUrl = ActFilterUrl.instance();
        // An empty or null code clears the filter. A numeric string such as "3" becomes 3, while
        // non-numeric text would make Integer.valueOf throw.
        if(filterUrl.sectionCode != null && !filterUrl.sectionCode.equals(""))
        {
            sectionCode = Integer.valueOf(filterUrl.sectionCode);
        }
        else
        {
            sectionCode = null;
        }
        if(filterUrl.subjectCode != null && !filterUrl.subjectCode.equals(""))
        {
            subjectCode = Integer.valueOf(filterUrl.subjectCode);
        }else
        {
            subjectCode = null;
        }
        // A template id of 0 counts as no template filter.
        if(filterUrl.templateId != null && filterUrl.templateId != 0)
        {
            templateId =  filterUrl.templateId;
        }else
        {
            templateId = null;
        }
        
        // A null order or "最新" selects "createtime", and "活跃" selects "active". Any other label
        // leaves order as it was.
        if(filterUrl.order != null && !filterUrl.order.equals("最新"))
        {
            if(filterUrl.order.equals("活跃"))
            {
                order = "active";
            }
        }else
        {
            order = "createtime";
        }
        TeacherApplication.showDialog(this);
        adapter = new ActListAdapter(this);
        // If no name has been searched yet, activityName is still null when this query is sent.
        ActService.findActivity(workShopId, order, sectionCode, subjectCode, templateId, activityName, adapter.getPageNo(), new CallBack());

    }
    
    /**
     * Stops both the refresh and load-more indicators. It is called after every response and when
     * no further page exists.
     */
    private void onLoad()
    {
        actListView.stopRefresh();
        actListView.stopLoadMore();
        actListView.setRefreshTime("刚刚");
    }
    
    private void initFilterDropDownView()
    {
        
        // The criteria request and the section request run in parallel. The menu adapter keeps
        // the templates list itself, so SearchCallBack fills that same list whichever returns first.
        ActService.findCriteria(new SearchCallBack());
        
        // The menu adapter is built only after sections arrive. If sections fail, the menu has no
        // adapter and a network toast is shown.
        LiveService.findSectionAndSubjects(new ServiceCallBack<Section>()
        {
            
            @Override
            public void onSuccess(String code, List<Section> result, Integer totalSize, Integer pageNo)
            {
                super.onSuccess(code, result, totalSize, pageNo);
                if(code.equals(AppConstant.SUCCESS_STATUS_CODE))
                {
                    actdropDownMenu.setMenuAdapter(new ActDropMenuAdapter(ActSearchActivity.this, result,templates, ActSearchActivity.this));
                    
                }
                else
                {
                    Toast.makeText(ActSearchActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * History is stored as ",a,b,c," with a comma at each end, so contains(",x,") matches whole
     * entries only. A name already present is not written again. A name containing a comma would
     * be stored as two entries.
     */
    private void saveSearchHistory(String searchActName)
    {
        SharedPreferences mySharedPreferences = getSharedPreferences("actHistory", MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        String oldHistory = mySharedPreferences.getString("actHistory", "");
        if (StringUtils.isNotBlank(oldHistory) && !oldHistory.contains("," + searchActName + ","))
        {
             String[] oldHistorys = oldHistory.split(",");
            // split drops the trailing empty string but keeps the leading one, so four names give
            // length 5. For example, ",a,b,c,d," plus x becomes ",b,c,d,x,", which keeps at most
            // four names.
            if(oldHistorys.length >= 5)
            {
                oldHistory = "," + oldHistorys[2] + "," + oldHistorys[3] + "," + oldHistorys[4] + "," + searchActName + ","; 
            }
            else {
                oldHistory += searchActName + ",";
            }
            editor.putString("actHistory", oldHistory);
        }else if(StringUtils.isBlank(oldHistory))
        {
            editor.putString("actHistory", "," + searchActName + ",");   
        }
        // The commit runs even when the name was a duplicate and nothing was changed.
        editor.commit();
    }
    
    @SuppressLint("ResourceAsColor")
    private List<SearchBean> getSearchHistory()
    {
        
        SharedPreferences mySharedPreferences = getSharedPreferences("actHistory", MODE_PRIVATE);
        String oldHistory = mySharedPreferences.getString("actHistory", "");
        List<SearchBean> datas = new ArrayList<SearchBean>();
        if(StringUtils.isNotBlank(oldHistory))
        {
            String[] historys = oldHistory.split(",");
            // Reads from the last index down to 1, skipping the empty element before the leading
            // comma. For example, ",b,c,d,x," yields x, d, c, b, newest first.
            for(int i = historys.length - 1; i > 0; i--)
            {
                SearchBean bean = new SearchBean();
                bean.setName(historys[i]);
                // Stores the colour resource id rather than a resolved colour, which is what the
                // ResourceAsColor lint suppression covers.
                bean.setTextColor(R.color.search_option_normal);
                datas.add(bean);
            }
        }
        return datas;
    }

    /**
     * Appends the "templates" entry of the criteria response to the shared templates list. A
     * non-success code adds nothing and shows no message.
     */
    class SearchCallBack extends ServiceCallBack<Map>{
                
        @Override
        public void onSuccess(String code, Map result)
        {
            if(code.equals(AppConstant.SUCCESS_STATUS_CODE))
            {
                templates.addAll(JsonUtils.toList(result.get("templates").toString(), SearchBean.class));
            }
        }
    
    }
    
    class CallBack extends ServiceCallBack<Act> {

        @Override
        public void onSuccess(String code, List<Act> result, Integer totalSize, Integer pageNo) {
            // The view switch and dialog cancel happen before the code check, so a failed query
            // also leaves the history hidden and the empty list shown.
            searchActName.setFocusable(false);
            searchActName.setFocusableInTouchMode(true);
            searchHistoryLinear.setVisibility(View.INVISIBLE);
            actdropDownMenu.setVisibility(View.VISIBLE);
            actListView.setVisibility(View.VISIBLE);
            TeacherApplication.cancelDialog();
            if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
                adapter.addItems(result);
                adapter.setTotalSize(totalSize);
                // Only the first page attaches the adapter to the list. Later pages are appended
                // to the same adapter and just notify it.
                if (pageNo == 1) {
                    actListView.setAdapter(adapter);
                }
                // A "no content" toast appears only when the list has no empty view to show
                // instead.
                if (adapter.list.size() == 0) {
                    if (actListView.getEmptyView() == null) {
                        Toast.makeText(ActSearchActivity.this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
                onLoad();
            } else {
                Toast.makeText(ActSearchActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
                onLoad();
            }

        }

    }

}
