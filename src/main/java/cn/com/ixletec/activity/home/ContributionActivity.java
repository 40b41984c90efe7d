/*
 * Shows the workshop's contribution ranking from ContributionService and opens a contributor's
 * personal page on tap. The workshop id comes from shared preferences, and the first page is
 * requested as soon as the view is set up. Both pull gestures are turned off at setup, but
 * handlers for refresh and load more are still registered. The refresh handler restarts from page
 * 1 with a fresh adapter, and the load-more handler asks the adapter for its next page. Every
 * reply goes through CallBack, which adds the rows to the current adapter and binds it when the
 * reply is for page 1.
 */
package cn.com.ixletec.activity.home;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.personal.PersonalHomePageActivity;
import cn.com.ixletec.adapter.ContributeAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Contribute;
import cn.com.ixletec.service.ContributionService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.List;

/**
 * 贡献排行榜
 */
public class ContributionActivity extends BaseActivity {
    private ContributeAdapter adapter;
    private XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribution_list);
        TeacherApplication ta = (TeacherApplication)getApplicationContext();
        ta.addActivity(this); 
       
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("贡献排行榜");
        initView();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.x_listview);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new ContributeAdapter(this);
        // getLong returns 0 when nothing was stored, and the value is narrowed with intValue() for
        // each request.
        Long workShopId= this.getSharedPreferences("workShopId", MODE_PRIVATE).getLong("workShopId", 0l);
        ContributionService.findContributeTopList(workShopId.intValue(),1,new CallBack());

        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
            	// The fresh adapter starts empty, and the page-1 reply binds it in place of the
            	// old one.
            	adapter = new ContributeAdapter(ContributionActivity.this);
                ContributionService.findContributeTopList(workShopId.intValue(),1,new CallBack());
            }

            @Override
            public void onLoadMore() {
               // Another page is requested only when adapter.next() returns true; otherwise the
               // user is told there is nothing more and the spinners are stopped.
               if (adapter.next()){
                   ContributionService.findContributeTopList(workShopId.intValue(),adapter.getPageNo(),new CallBack());
                }
                else {
                    Toast.makeText(ContributionActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    onLoad();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The user id of the tapped Contribute row goes to the personal page as the
                // "userId" extra.
                Contribute contribute = (Contribute)adapterView.getItemAtPosition(position);
                Intent intent = new Intent(ContributionActivity.this,PersonalHomePageActivity.class);
                intent.putExtra("userId", contribute.getUserId());
                startActivity(intent);
            }
        });
    }

    private void onLoad(){
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Handles every ranking reply and first closes any progress dialog.
     */
    class CallBack extends ServiceCallBack<Contribute>{

        @Override
        public void onSuccess(String code, List<Contribute> result, Integer totalSize, Integer pageNo) {
            TeacherApplication.cancelDialog();
            if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
                adapter.addItems(result);
                adapter.setTotalSize(totalSize);
                // Page 1 binds the adapter to the list; later pages only add rows and notify the
                // adapter that is already bound.
                if (pageNo==1){
                    listView.setAdapter(adapter);
                }
                // When no rows have been gathered, an empty view is added once, only if the list
                // has none yet.
                if(adapter.datas.size()==0){
                    if(listView.getEmptyView() == null)
                        TeacherApplication.listViewSetEmpty(ContributionActivity.this, listView,"找不到相关内容");

                }else {
                    adapter.notifyDataSetChanged();
                    // Here the spinners are stopped only after non-empty data has been shown.
                    onLoad();
                }
            } else {
                // A failed status code shows a longer toast than AddressBookActivity does, then
                // stops the spinners.
                Toast.makeText(getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
                onLoad();
            }

        }
    }
}
