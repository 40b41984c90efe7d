/*
 * Shows a paged address book of members of the workshop whose id is read from shared preferences,
 * and opens a member's personal page when a row is tapped. Each request passes the workshop id,
 * the current search name and the adapter's page number to AddressBookService with a new CallBack.
 * The callback adds the results to whichever adapter the field holds when the reply arrives. A
 * search made with the keyboard's send or Enter action swaps in a fresh adapter before asking for
 * data. The list is only bound to an adapter when a reply reports page 1.
 */
package cn.com.ixletec.activity.home;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.personal.PersonalHomePageActivity;
import cn.com.ixletec.adapter.AddressBookAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Member;
import cn.com.ixletec.service.AddressBookService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.List;

/**
 * 通讯薄
 *
 */
public class AddressBookActivity extends BaseActivity {
    /**
     * Null until the first search, so the first load sends a null name; after a search it keeps
     * the typed text for later load-more requests.
     */
    private String name;//搜索的姓名
	private AddressBookAdapter adapter;
	private XListView listView;
	private EditText searchName;
	/**
	 * Read once in onCreate; a missing preference gives 0.
	 */
	private long workShopId;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.address_book_list);
	        TeacherApplication ta = (TeacherApplication)getApplicationContext();
	        ta.addActivity(this); 

	        ActionBar actionBar = getActionBar();
	        actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayShowHomeEnabled(false);
	        actionBar.setTitle("通讯薄");
	        workShopId = this.getSharedPreferences("workShopId", MODE_PRIVATE).getLong("workShopId", 0l);
	        initView();
	    }
	 
	 private void initView()
	 {
		searchName=(EditText) findViewById(R.id.search_user_name);
		 listView = (XListView) findViewById(R.id.x_listview);
		 listView.setPullLoadEnable(true);
		 listView.setPullRefreshEnable(false);
		 adapter = new AddressBookAdapter(AddressBookActivity.this);
	     TeacherApplication.showDialog(AddressBookActivity.this);
	     // The progress dialog shown on the line before is closed in CallBack.onSuccess.
	     AddressBookService.findAddressBookList(workShopId,name,adapter.getPageNo(),new CallBack());
	     searchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	                @Override
	                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	                    // Either the IME send action or any key event carrying KEYCODE_ENTER
	                    // starts a search; returning false lets the editor's default handling run
	                    // as well.
	                    if (actionId == EditorInfo.IME_ACTION_SEND || ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                    	name=searchName.getText().toString();
	                    	// A new adapter holds none of the earlier rows, so search results are
	                    	// not added onto the old list; the old adapter stays on screen until a
	                    	// page-1 reply binds this one.
	                    	adapter = new AddressBookAdapter(AddressBookActivity.this);
	                        TeacherApplication.showDialog(AddressBookActivity.this);
	                        AddressBookService.findAddressBookList(workShopId,name,adapter.getPageNo(),new CallBack());
	                      }
	                    return false;
	                }
	            });
	        listView.setXListViewListener(new XListView.IXListViewListener() {

	            @Override
	            public void onRefresh() {
	                
	            }

	            @Override
	            public void onLoadMore() {
	               // A request is sent only when adapter.next() returns true, and it uses the page
	               // number the adapter reports afterwards; otherwise a toast appears and the
	               // footer spinner is stopped.
	               if (adapter.next()){
	            	   TeacherApplication.showDialog(AddressBookActivity.this);
	                   AddressBookService.findAddressBookList(workShopId,name,adapter.getPageNo(),new CallBack());
	                }
	                else {
	                   Toast.makeText(AddressBookActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
	                    onLoad();
	                }

	            }
	        });
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
	                // Rows are cast to Member, and its user id is passed to the personal page
	                // under the "userId" extra.
	                Member contact = (Member)adapterView.getItemAtPosition(position);
	                Intent intent = new Intent(AddressBookActivity.this,PersonalHomePageActivity.class);
	                intent.putExtra("userId", contact.getUserId());
	                startActivity(intent);
	            }
	        });

	 }
	 /**
	  * Stops both the pull header and the load-more footer and sets the refresh-time label, so it
	  * is called after every reply.
	  */
	 private void onLoad(){
	        listView.stopRefresh();
	        listView.stopLoadMore();
	        listView.setRefreshTime("刚刚");
	    }
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        boolean retVal;
	        switch (item.getItemId()) {
	            // The action-bar up arrow just closes this screen.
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
	  * Shared by the first load, searches and load more; it always works on the adapter field as
	  * it is when the reply comes back.
	  */
	 class CallBack extends ServiceCallBack<Member>{

	        @Override
	        public void onSuccess(String code, List<Member> result, Integer totalSize, Integer pageNo) {
	            TeacherApplication.cancelDialog();
	            if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
	                adapter.addItems(result);
	                adapter.setTotalSize(totalSize);
	                // Only the first page binds the adapter; later pages are added to the adapter
	                // that is already bound.
	                if (pageNo==1){
	                    listView.setAdapter(adapter);
	                }
	                // With no rows at all, the empty view is installed only if none is set yet, so
	                // repeated empty replies don't add it again.
	                if(adapter.datas.size()==0){
	                    if(listView.getEmptyView() == null)
	                        TeacherApplication.listViewSetEmpty(AddressBookActivity.this, listView,"找不到相关内容");

	                }else {
	                    adapter.notifyDataSetChanged();
	                }
	                onLoad();
	            } else {
	                Toast.makeText(getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
	                onLoad();
	            }

	        }
	    }
}
