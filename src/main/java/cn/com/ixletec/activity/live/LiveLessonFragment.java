/*
 * Shows a paged list of the lessons in one live course and decides, per tapped row, whether to
 * open its replay, join it live, or only show a toast. onCreate reads the fragment arguments,
 * registers on EventBus and builds a loading popup. onCreateView inflates the layout once, checks
 * sign-up status and requests the first page. CallBack appends each page and stores the server
 * time in currentTime, which the click handler compares with each lesson's start and end. A live
 * join goes through login(), and a successful login opens PcLivePlayActivity when the popup
 * closes. LoginEvent and LiveSignup events update the user, the sign-up flag and the list.
 */
package cn.com.ixletec.activity.live;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.adapter.LiveLessonAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LiveLesson;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.LiveSignup;
import cn.com.ixletec.event.LoginEvent;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.CRequest;
import cn.com.ixletec.view.BasePopupWindow;
import cn.com.ixletec.view.ScrollAbleFragment;
import cn.com.ixletec.view.ScrollableHelper;
import cn.com.ixletec.view.TxtLoadingPopup;
import cn.com.ixletec.view.XListView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LiveLessonFragment extends ScrollAbleFragment implements
		ScrollableHelper.ScrollableContainer {
	/**
	 * Live course id from the "liveCourseId" argument; every list and sign-up request sends it.
	 */
	private Integer id;

	private LiveLessonAdapter livelessonAdapter;
	private XListView lessonListView;

	private RestUser currentUser;

	/**
	 * Server time from the latest successful list reply; the click handler compares lesson times
	 * with it instead of the device clock.
	 */
	private Date currentTime;

	/**
	 * 0 lets anyone open lessons without a sign-up check; any other value, and the default of 1,
	 * needs login and sign-up.
	 */
	private int displayForm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt gives 0 when an argument is missing.
		id = getArguments().getInt("liveCourseId");
		bufferTime = getArguments().getInt("bufferTime");
		displayForm = getArguments().getInt("displayForm", 1);
		TeacherApplication ta = (TeacherApplication) getActivity()
				.getApplicationContext();
		currentUser = ta.getCurrentUser();
		// Paired with the unregister in onDestroy so the onEventMainThread handlers stop getting
		// events once the fragment is destroyed.
		EventBus.getDefault().register(this);
		mLoadingPopup = new TxtLoadingPopup(getActivity());
		mLoadingPopup.setKeyBackCancel(true); // 按返回键关闭popupWindow窗口
		mLoadingPopup.setOutsideCancel(true); // 点击popupWindow之外的区域关闭popupWindow窗口
		mLoadingPopup.setTipValue("正在加载...");
		// The popup shows while the live login runs and is dismissed by either login callback, or
		// by the user via back key or outside tap. The activity starts only if login already
		// succeeded, so an early manual dismissal opens nothing.
		mLoadingPopup.setOnPopupDismissListener(new BasePopupWindow.OnPopupDismissListener() {
			@Override
			public void onDismiss() {

				if (isSuccessed) {
					Intent intent = new Intent(getActivity(),
							PcLivePlayActivity.class);
					startActivity(intent);
				}
			}

		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is kept in a field and reused, so sign-up checks and the first list request run
		// only on the first inflation.
		if (view == null) {
			view = inflater.inflate(R.layout.live_lesson_list, null);

			if (currentUser != null) {
				signUp();
			}

			initView(view);
		}

		return view;
	}

	private TxtLoadingPopup mLoadingPopup;

	/**
	 * Minutes before a lesson's start at which joining it live is allowed.
	 */
	private Integer bufferTime;
	private boolean isSignup = false;
	/**
	 * Written by the login callbacks and read when the popup closes.
	 */
	boolean isSuccessed = false;
	private View view;

	/**
	 * Shows the popup, resets the success flag, then registers the listener and starts the SDK
	 * login. The parameters must be set before startLogin. Both callbacks dismiss the popup on the
	 * UI thread, which triggers the launch check in onCreate.
	 */
	public void login(String userid, String roomid, String viewername,
			String viewertoken) {
		mLoadingPopup.show(view);
		isSuccessed = false;
		DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {

			@Override
			public void onLogin(TemplateInfo templateInfo, Viewer viewer,
					RoomInfo roomInfo, PublishInfo publishInfo) {
				isSuccessed = true;
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						mLoadingPopup.dismiss();
					}
				});
			}

			@Override
			public void onException(final DWLiveException e) {
				isSuccessed = false;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), e.getLocalizedMessage(),
								Toast.LENGTH_SHORT).show();
						mLoadingPopup.dismiss();
					}
				});
			}
		}, userid, roomid, viewername, viewertoken);

		DWLive.getInstance().startLogin();
	}

	/**
	 * Asks the server for the user's sign-up state for this course: result "1" sets isSignup, "0"
	 * clears it, and any other code or result leaves it unchanged.
	 */
	private void signUp() {
		LiveService.liveCourseSignUp(id, currentUser.getUserId(),
				currentUser.getLoginName(), false,
				new ServiceCallBack<String>() {
					@Override
					public void onSuccess(String code, String result) {
						super.onSuccess(code, result);

						if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
							if (result.equals("0")) {
								isSignup = false;
							} else if (result.equals("1")) {
								isSignup = true;
							}
						}
					}
				});
	}

	/**
	 * Sets up the list with pull-to-load-more only and requests page one. Logged-in users are sent
	 * with their id and display name, falling back to login name when the name is null. Others are
	 * sent with fixed placeholder values.
	 */
	private void initView(View view) {
		lessonListView = (XListView) view
				.findViewById(R.id.live_lesson_xListView);
		lessonListView.setPullLoadEnable(true);
		lessonListView.setPullRefreshEnable(false);
		livelessonAdapter = new LiveLessonAdapter(getActivity());
		livelessonAdapter.setBufferTime(bufferTime);
		if (TeacherApplication.checkLogin(getActivity())) {
			LiveService.findLiveLessonList(id, currentUser.getUserId(),
					currentUser.getName() == null ? currentUser.getLoginName()
							: currentUser.getName(),
					livelessonAdapter.getPageNo(), new CallBack());
		} else {
			LiveService.findLiveLessonList(id, 111111, "111111",
					livelessonAdapter.getPageNo(), new CallBack());
		}

		lessonListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {

				if (TeacherApplication.checkLogin(getActivity())) {
					// next() decides whether another page exists. When it does not, the load-more
					// indicator is simply stopped.
					if (livelessonAdapter.next()) {
						LiveService.findLiveLessonList(
								id,
								currentUser.getUserId(),
								currentUser.getName() == null ? currentUser
										.getLoginName() : currentUser.getName(),
								livelessonAdapter.getPageNo(), new CallBack());
					} else {
						onLoad();
					}
				} else {
					if (livelessonAdapter.next()) {
						LiveService.findLiveLessonList(id, 111111,
								"111111", livelessonAdapter.getPageNo(),
								new CallBack());
					} else {
						onLoad();
					}
				}
			}
		});

		lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LiveLesson liveLesson = (LiveLesson) parent
						.getItemAtPosition(position);

				// Time windows, e.g. start 10:00, end 11:00, bufferTime 15: after 11:00 opens the
				// replay list, 9:45 to 11:00 joins live, and before 9:45 shows a "starting soon"
				// toast. A time exactly at 9:45 or 11:00 matches no branch, so nothing happens.
				if (displayForm == 0) {
					if (liveLesson.getEndTime().getTime() < currentTime
							.getTime()) {
						Intent intent = new Intent(getActivity(),
								LiveReplayActivity.class);
						// 获取需要传递的数据
						intent.putExtra("lessonId", liveLesson.getId());
						intent.putExtra("lessonTitle",
								liveLesson.getCourseSectionName());
						intent.putExtra("displayForm", displayForm);
						startActivity(intent);
					} else if (liveLesson.getStartTime().getTime()
							- bufferTime * 60 * 1000 < currentTime.getTime()
							&& liveLesson.getEndTime().getTime() > currentTime
									.getTime()) {
						// The viewer login parameters userid, roomid, viewername and viewertoken
						// are read from the query of the lesson's view URL.
						Map<String, String> mapRequest = CRequest
								.URLRequest(liveLesson.getViewUrl());
						// Live viewing requires the camera to open; otherwise a toast asks for the
						// camera permission.
						if (isCameraCanUse()) {

							if (TeacherApplication.checkLogin(getActivity())) {

								String name = "";

								try {
									if (mapRequest.containsKey("viewername")) {
										name = URLDecoder.decode(
												mapRequest.get("viewername"),
												"UTF-8");
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								login(mapRequest.get("userid"),
										mapRequest.get("roomid"), name,
										mapRequest.get("viewertoken"));
							} else {
								// Guests log in with a fixed viewer name instead of the URL's
								// viewername.
								login(mapRequest.get("userid"),
										mapRequest.get("roomid"), "7",
										mapRequest.get("viewertoken"));
							}

						} else {
							Toast.makeText(getActivity(),
									"无法获取相机数据，请在手机应用权限管理中打开教研助手的相机使用权限",
									Toast.LENGTH_LONG).show();
						}
					} else if (liveLesson.getStartTime().getTime()
							- bufferTime * 60 * 1000 > currentTime.getTime()) {
						Toast.makeText(getActivity(), "即将开始", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					if (TeacherApplication.checkLogin(getActivity())) {
						if (isSignup) {
							// This path puts no displayForm extra, so LiveReplayActivity uses its
							// default of 1 and sends the current user's identity.
							if (liveLesson.getEndTime().getTime() < currentTime
									.getTime()) {
								Intent intent = new Intent(getActivity(),
										LiveReplayActivity.class);
								// 获取需要传递的数据
								intent.putExtra("lessonId", liveLesson.getId());
								intent.putExtra("lessonTitle",
										liveLesson.getCourseSectionName());

								startActivity(intent);
							} else if (liveLesson.getStartTime().getTime()
									- bufferTime * 60 * 1000 < currentTime
									.getTime()
									&& liveLesson.getEndTime().getTime() > currentTime
											.getTime()) {
								Map<String, String> mapRequest = CRequest
										.URLRequest(liveLesson.getViewUrl());
								if (isCameraCanUse()) {
									String name = "";
									try {
										// The lesson's publisher is stopped here and cannot join
										// as a viewer of their own lesson.
										if (liveLesson
												.getPublisherId()
												.equals(currentUser.getUserId())) {
											Toast.makeText(getActivity(),
													"主讲不能在此登录观看",
													Toast.LENGTH_SHORT).show();
											return;
										}
										if (mapRequest
												.containsKey("viewername")) {
											name = URLDecoder.decode(
													mapRequest.get("viewername"),
													"UTF-8");
										}
										// The viewer name must be digits; any other decoded name,
										// or an empty one, is replaced by the user's id.
										if (!isNumber(name)) {
											name = currentUser.getUserId() + "";
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}

									login(mapRequest.get("userid"),
											mapRequest.get("roomid"), name,
											mapRequest.get("viewertoken"));
								} else {
									Toast.makeText(getActivity(),
											"无法获取相机数据，请在手机应用权限管理中打开教研助手的相机使用权限",
											Toast.LENGTH_LONG).show();
								}
							} else if (liveLesson.getStartTime().getTime()
									- bufferTime * 60 * 1000 > currentTime
									.getTime()) {
								Toast.makeText(getActivity(), "即将开始",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "请报名",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						// Not logged in in sign-up mode: the login screen opens, and the resulting
						// LoginEvent reloads this fragment.
						Intent intent = new Intent();
						intent.setClass(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				}
			}

		});
	}

	/**
	 * True for a non-empty String made only of digits and whitespace ("12 3" and " " both pass, ""
	 * and "1a" fail), and for any Long, Integer, Character or Short. False for null and all other
	 * types, e.g. Double.
	 */
	protected boolean isNumber(Object obj) {
		if (obj == null)
			return false;
		else if (obj instanceof String) {
			String value = (String) obj;
			int len = value.length();
			if (0 == len)
				return false;
			else {
				for (int i = 0; i < len; i++) {
					char c = value.charAt(i);
					if (!Character.isWhitespace(c) && !Character.isDigit(c)) {
						return false;
					}
				}
			}
		} else if (!(obj instanceof String) && !(obj instanceof Long)
				&& !(obj instanceof Integer) && !(obj instanceof Character)
				&& !(obj instanceof Short)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks camera access by opening the camera and writing back its own parameters. Any
	 * exception, such as a denied permission or a busy camera, gives false. The finally block
	 * always releases an opened camera so it is not held.
	 */
	private boolean isCameraCanUse() {
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isCanUse = false;
		} finally {
			if (mCamera != null) {
				mCamera.release();
			}
		}
		return isCanUse;
	}

	/**
	 * Ends the pull indicators and sets the refresh label to "just now".
	 */
	private void onLoad() {
		lessonListView.stopRefresh();
		lessonListView.stopLoadMore();
		lessonListView.setRefreshTime("刚刚");
	}

	/**
	 * Handles one page of lessons. Page 1 attaches the adapter and later pages refresh it. An
	 * empty list shows an empty view set only once. A failure shows a network-error toast.
	 */
	class CallBack extends ServiceCallBack<LiveLesson> {

		@Override
		public void onSuccess(String code, List<LiveLesson> result,
				Integer totalSize, Integer pageNo, Date serviceTime) {
			super.onSuccess(code, result, totalSize, pageNo, serviceTime);
			// The fragment may already be detached when a late reply arrives.
			if (getActivity() == null) {
				return;
			}
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {

				livelessonAdapter.setServiceTime(serviceTime);
				// Refreshed on every page, so the click checks use the newest server time.
				currentTime = serviceTime;
				livelessonAdapter.addItems(result);
				livelessonAdapter.setTotalSize(totalSize);
				if (pageNo == 1) {
					lessonListView.setAdapter(livelessonAdapter);
				}
				if (livelessonAdapter.datas.size() == 0) {
					if (lessonListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(getActivity(), lessonListView,
								"暂无内容");
					}
				} else {
					livelessonAdapter.notifyDataSetChanged();
					onLoad();
				}

			} else {
				Toast.makeText(
						getActivity().getApplicationContext(),
						"网络错误"
								+ ",请稍候重试!", Toast.LENGTH_LONG).show();
				onLoad();
			}
		}
	}

	/**
	 * Keeps the sign-up flag in step with sign-ups made elsewhere in the app.
	 */
	public void onEventMainThread(LiveSignup event) {
		this.isSignup = event.isSignupStatus();
	}

	/**
	 * After a login with HTTP status 200 and user code "10", reloads the user, checks sign-up
	 * again and drops the adapter's list before requesting the lessons with the new identity.
	 */
	public void onEventMainThread(LoginEvent event) {
		if ((200 == event.getStatusCode())
				&& ("10".equals(event.getRestUser().getCode()))) {
			TeacherApplication ta = (TeacherApplication) getActivity()
					.getApplicationContext();
			currentUser = ta.getCurrentUser();

			signUp();
			livelessonAdapter.datas = null;

			LiveService.findLiveLessonList(id, currentUser.getUserId(),
					currentUser.getName() == null ? currentUser.getLoginName()
							: currentUser.getName(),
					livelessonAdapter.getPageNo(), new CallBack());
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View getScrollableView() {
		return lessonListView;
	}

}
