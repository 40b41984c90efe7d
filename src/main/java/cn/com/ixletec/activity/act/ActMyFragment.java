/*
 * Lists the current user's activities for one filter, either joined or managed, with pull-up
 * paging, and opens the activity detail screen on tap. onCreateView takes the filter from the
 * fragment arguments and stores the inflated layout in view. initView then finds the list,
 * requests page one and wires the scroll and click listeners. Each reply goes to callBack, which
 * appends the page to the shared adapter and stops the loading animation.
 */
package cn.com.ixletec.activity.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.ActListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 我的活动列表的对应内容的fragment
 */
public class ActMyFragment extends Fragment {
	/** 列表 */
	private XListView actListView;
	/** adapter */
	private ActListAdapter actListAdapter;

	/**
	 * Root of the inflated layout; it must be set before initView, which looks the list up inside
	 * it.
	 */
	private View view;
	/** 查询条件 myJoin：我参加的 ，myManage：我管理的 */
	private String order = "myJoin";

	/** 当前登录用户 */
	private RestUser currentUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.act_my_list, null);
		// 赋值
		currentUser = ((TeacherApplication) getActivity()
				.getApplicationContext()).getCurrentUser();
		// 查询条件
		order = getArguments().getString("status");
		view = v;
		
		//显示等待框
		TeacherApplication.showDialog(getActivity());
		//初始化
		initView();

		return v;
	}

	private void initView() {
		actListView = (XListView) view.findViewById(R.id.act_my_xListView);
		actListView.setPullLoadEnable(true);
		actListView.setPullRefreshEnable(false);
		// Universal Image Loader pauses image loading while the list is scrolled or flung, which
		// keeps scrolling smooth.
		actListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		// 初始化
		actListAdapter = new ActListAdapter(getActivity());
		// 开始请求服务器
		ActService.findMyActivity(currentUser.getUserId(), order,
				actListAdapter.getPageNo(), new callBack());

		// listview滑动事件
		actListView.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
			}

			// 上拉加载
			@Override
			public void onLoadMore() {
				// Same paging pattern as the member list: the page number is read again after
				// next(), and a false result only shows a toast and ends the footer animation.
				if (actListAdapter.next())
					// 开始请求服务器
					ActService.findMyActivity(currentUser.getUserId(), order,
							actListAdapter.getPageNo(), new callBack());
				else {
					Toast.makeText(getActivity(), "没有更多数据了!",
							Toast.LENGTH_LONG).show();
					onLoad();
				}
			}
		});
		//点击每条记录
		actListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				Act act = (Act) parent.getItemAtPosition(position);

				Intent i = new Intent(getActivity(), ActDetailActivity.class);
				// These keys, activityId and templateId, are the same ones ActMemberListActivity
				// reads from its intent.
				i.putExtra("activityId", act.getActivityId());
				i.putExtra("templateId", act.getTemplateId());
				ActMyFragment.this.startActivity(i);
			}

		});
	}

	/** 停止动画 */
	private void onLoad() {
		actListView.stopRefresh();
		actListView.stopLoadMore();
		actListView.setRefreshTime("刚刚");
	}

	// 成功回调
	class callBack extends ServiceCallBack<Act> {
		public void onSuccess(String code, List<Act> list, Integer totalSize,
				Integer pageNo) {
			// 取消等待框
			TeacherApplication.cancelDialog();
			// 设置列表
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {// 成功
				actListAdapter.addItems(list);
				actListAdapter.setTotalSize(totalSize);
				// The first page attaches the adapter and later pages only append. Unlike the
				// member list, no empty view is set here, so an empty result leaves a blank list.
				if (pageNo == 1)
					actListView.setAdapter(actListAdapter);

				actListAdapter.notifyDataSetChanged();
				ActMyFragment.this.onLoad();
			} else {
				// Any code other than the success code shows this message, not only a network
				// failure.
				Toast.makeText(getActivity(), "网络错误,请稍候重试!",
						Toast.LENGTH_LONG).show();
				ActMyFragment.this.onLoad();
			}
		}
	}
}
