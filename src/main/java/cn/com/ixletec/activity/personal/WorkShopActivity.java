/*
 * Lists the workshops the current user belongs to and makes the tapped one current. Its id and
 * name are written to the "workShopId" and "workShopName" preferences, which the profile screen
 * and the user centre read, and then MainActivity is started. HomeService.findWorkShopList fills
 * the adapter in a single request with paging and pull refresh switched off, and an empty answer
 * shows a message instead of a list.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.adapter.WorkShopAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.WorkShop;
import cn.com.ixletec.service.HomeService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.List;

/**
 * 个人中心 工作坊列表
 */
public class WorkShopActivity extends BaseActivity {

    private RestUser currentUser;
    private XListView listView;
    private WorkShopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_shop_list);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        this.currentUser = ta.getCurrentUser();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("选择工作坊");
        initView();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.x_listview);
        // Both pull gestures are off because the whole list arrives in a single request.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new WorkShopAdapter(this);
        adapter.setAdapterType(0);

        HomeService.findWorkShopList(currentUser.getUserId(), new ServiceCallBack<WorkShop>() {
            @Override
            public void onSuccess(String code, List<WorkShop> result, Integer totalSize, Integer pageNo) {
                super.onSuccess(code, result, totalSize, pageNo);
                // A non-null empty list shows the join-a-workshop hint; the getEmptyView check
                // keeps a repeated callback from adding the hint twice.
                if (null != result && 0 == result.size()) {
                    //判断listview为空
                    if (null == listView.getEmptyView()) {
                        TeacherApplication.listViewSetEmpty(WorkShopActivity.this, listView, "您还没加入工作坊，请联系管理员！");
                    }
                } else {
                    adapter.addItems(result);
                    // The adapter is attached only once data has arrived, so no rows are shown
                    // until then.
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reading the row through adapterView rather than the adapter keeps the position
                // right if the list view places header rows before the items.
                WorkShop current = (WorkShop) adapterView.getItemAtPosition(position);
                //存储选择的工作坊Id
                SharedPreferences preferences = getSharedPreferences("workShopId",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("workShopId", current.getWorkGroupId());
                // commit writes synchronously, so the id is stored before MainActivity is started
                // below.
                editor.commit();
                //存储选择的工作坊名称
                SharedPreferences sharedPreferences = getSharedPreferences("workShopName",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor nameEditor = sharedPreferences.edit();
                // The project field is what gets stored as the workshop name shown in the user
                // centre header.
                nameEditor.putString("workShopName", current.getProject());
                nameEditor.commit();
                // This screen stays on the back stack, with MainActivity started on top of it.
                Intent intent = new Intent(WorkShopActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.all_work_group:
                Intent intent = new Intent(this, WorkShopAllActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Both handled items still fall through to the superclass, whose return value is passed
        // on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.work_group, menu);
        return true;
    }
}
