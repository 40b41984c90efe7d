/*
 * Shows a paged, pull-to-refresh list of comments for one live course, with an entry point for
 * adding a comment and a delete action on each comment. The view is inflated once and kept;
 * initView wires the list, the adapter and the listeners, then requests the first page. Every page
 * request goes through LiveService with a new CallBack, which replaces the list on page 1 and
 * appends on later pages, updates the total label and stops the list's loading indicators.
 * EventBus registration, held from onCreate until onDestroy, lets a posted added-comment or login
 * event reload page 1.
 */
package cn.com.ixletec.activity.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.adapter.LiveCommentAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LiveComment;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.LiveAddCommentEvent;
import cn.com.ixletec.event.LoginEvent;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.ScrollAbleFragment;
import cn.com.ixletec.view.ScrollableHelper;
import cn.com.ixletec.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class LiveCommentFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer,
		LiveCommentAdapter.ClickCallBack {

	private View view;
	private TextView commentTotoalSizeTv;
	private XListView liveCommentListView;
	private LinearLayout addCommentLinear;
	private LiveCommentAdapter adapter;
	private Integer liveCourseId;
	/**
	 * Total from the last successful reply; it is decremented locally after a deletion so the
	 * label stays correct without a new request.
	 */
	private Integer commentCount;
	private RestUser currentUser;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept between calls, so a later onCreateView returns it without
		// reading the arguments again or repeating the first request.
		if (view == null) {
			view = inflater.inflate(R.layout.live_comment_list, null);
			// getArguments() must be non-null here; getInt yields 0 when the key is missing.
			this.liveCourseId = getArguments().getInt("liveCourseId");
			TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();
			currentUser = ta.getCurrentUser();
			initView(view);
		}
		return view;
	}

	private void initView(View view) {
		commentTotoalSizeTv = (TextView) view.findViewById(R.id.comment_total_size_tv);
		liveCommentListView = (XListView) view.findViewById(R.id.live_comment_xListView);
		addCommentLinear = (LinearLayout) view.findViewById(R.id.add_comment_linear);
		addCommentLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TeacherApplication.checkLogin(getActivity())) { // 已登录
					Intent intent = new Intent(getActivity(), LiveAddCommentActivity.class);
					intent.putExtra("liveCourseId", liveCourseId);
					startActivity(intent);
				} else { // 未登录
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		liveCommentListView.setPullLoadEnable(true);
		liveCommentListView.setPullRefreshEnable(true);
		adapter = new LiveCommentAdapter(getActivity());
		// The user id is only passed to the adapter when checkLogin succeeds, so currentUser is
		// not used for a guest.
		if (TeacherApplication.checkLogin(getActivity()))
			adapter.setCurrentUserId(currentUser.getUserId());
		adapter.setLiveCourseId(liveCourseId);
		adapter.SetClickCallBack(this);
		// The first load asks for the adapter's current page number rather than a fixed 1.
		LiveService.findLiveCommentList(liveCourseId, adapter.getPageNo(), new CallBack());

		liveCommentListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh always asks for page 1, which makes CallBack clear and rebind the list.
				LiveService.findLiveCommentList(liveCourseId, 1, new CallBack());
			}

			@Override
			public void onLoadMore() {
				// When next() returns false, no request is sent and onLoad only stops the
				// indicators.
				if (adapter.next())
					LiveService.findLiveCommentList(liveCourseId, adapter.getPageNo(), new CallBack());
				else
					onLoad();
			}
		});
	}

	/**
	 * Both indicators are stopped because the same callback serves refresh and load-more.
	 */
	private void onLoad() {
		liveCommentListView.stopRefresh();
		liveCommentListView.stopLoadMore();
		liveCommentListView.setRefreshTime("刚刚");
	}

	class CallBack extends ServiceCallBack<LiveComment> {

		@Override
		public void onSuccess(String statusCode, List<LiveComment> pageList, Integer totalSize, Integer pageNo) {
			super.onSuccess(statusCode, pageList, totalSize, pageNo);
			// The fragment may already be detached when a late reply arrives.
			if (getActivity() == null) {
				return;
			}
			if (AppConstant.SUCCESS_STATUS_CODE.equals(statusCode)) {
				adapter.setTotalSize(totalSize);
				commentCount = totalSize;
				commentTotoalSizeTv.setText("评论(" + totalSize + ")");
				// Page 1 discards everything loaded so far, so a refresh after several pages shows
				// only the first page again.
				if (pageNo.intValue() == 1) {
					adapter.datas= null;
					adapter.addItems(pageList);
					liveCommentListView.setAdapter(adapter);
				} else
					adapter.addItems(pageList);

				// The empty view is attached only once, the first time a reply leaves the list
				// empty.
				if (adapter.datas.size() == 0) {
					if (liveCommentListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(getActivity(), liveCommentListView, "暂无评论");
					}
					onLoad();
				} else {
					adapter.notifyDataSetChanged();
					onLoad();
				}
			} else {
				// Failed requests still call onLoad so the pull indicators do not keep spinning.
				Toast.makeText(getActivity(), "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				onLoad();
			}
		}
	}

	@Override
	public View getScrollableView() {
		return liveCommentListView;
	}

	@Override
	public void deleteClick(View view) {
		// The clicked view's tag is used as the row index; the comment itself is captured before
		// the dialog opens, so the confirmed deletion targets that object even if the rows change
		// meanwhile.
		final int position = (Integer) view.getTag();
		final LiveComment liveComment = adapter.datas.get(position);
			// 提示对话框
			CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(
					getActivity());
			builder.setMessage("删除评论将同时删除这条评论下面的所有回复。您确定要删除评论吗？");
			builder.setTitle("删除确认");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					LiveService.delLiveComment(liveComment.getCommentId(), currentUser.getUserId(),
							new ServiceCallBack<Object>() {
								@Override
								public void onSuccess(String statusCode, Object result) {
									super.onSuccess(statusCode, result);
									if (AppConstant.SUCCESS_STATUS_CODE.equals(statusCode)) {
										// A result of "1" means deleted and "0" means refused; any
										// other result shows nothing.
										if (result != null && result.toString().equals("1")) {
											// Removing by object rather than by position keeps the
											// right row; the count then drops by one, for example
											// from 12 to 11.
											adapter.datas.remove(liveComment);
											adapter.notifyDataSetChanged();
											commentCount = commentCount - 1;
											commentTotoalSizeTv.setText("评论("+commentCount +")");
											Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
										} else if (result != null && result.toString().equals("0")) {
											Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getActivity(), "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
	}

	public void onEventMainThread(LiveAddCommentEvent event) {
		// The list reloads only when the add succeeded with a result of "1".
		if (event != null && event.getStatusCode().equals(AppConstant.SUCCESS_STATUS_CODE)&&event.getResult().equals("1")) {
			LiveService.findLiveCommentList(liveCourseId, 1, new CallBack());
		}
	}
	
	public void onEventMainThread(LoginEvent event){
		// After a login whose user code is "10", the user is read again and the adapter gets the
		// new id, so page 1 reloads with that user applied.
		if(event.getStatusCode()==200){
			if("10".equals(event.getRestUser().getCode())){
				TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();
				currentUser = ta.getCurrentUser();
				 adapter.setCurrentUserId(currentUser.getUserId());
				 adapter.SetClickCallBack(this);
				 LiveService.findLiveCommentList(liveCourseId, 1, new CallBack());
			}
		}
		
	}

	public void onDestroy() {
		// 解绑
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
