/*
 * Wraps each live-course call: it fills a parameter map, posts it via
 * ServiceRequestUtil.postString to RemoteInterfaceURL.getLiveUrl() with a business code, and
 * routes the Result to the caller's ServiceCallBack. List calls decode the result text with
 * fastjson's JSONArray.parseArray, detail calls with JsonUtils.toMap, and action calls pass the
 * raw result string through. Several list calls also forward the server time so screens can judge
 * lesson state against it. No state is kept between calls; each method is static and independent.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.Live;
import cn.com.ixletec.entity.LiveComment;
import cn.com.ixletec.entity.LiveCourse;
import cn.com.ixletec.entity.LiveLesson;
import cn.com.ixletec.entity.LivePublish;
import cn.com.ixletec.entity.LiveReplay;
import cn.com.ixletec.entity.LiveReplyComment;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.entity.Section;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;
import cn.com.ixletec.util.JsonUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播接口调用：直播课程、报名、课次、回放、评论及回复、我的直播、我发布的直播。
 * 都提交到 RemoteInterfaceURL.getLiveUrl()，以业务代码 30xx 区分。
 * 列表在状态码为 200 时总是非 null 的列表，并回传请求的页码。
 */
public class LiveService {

	/**
	 * 学段及其学科（筛选菜单用）   3001
	 * @param serviceCallBack
	 */
	public static void findSectionAndSubjects(final ServiceCallBack<Section> serviceCallBack) {
		// Sends an empty parameter map; the business code alone selects this call.
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3001", params, new BaseServiceCallBack<Section>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					// A transport error is printed and forwarded as the argument-free onError, so
					// the exception itself does not reach the caller.
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Section> sections = null;
					// Data is decoded only on the success code; any other code reaches the caller
					// with a null list.
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						sections = JSONArray.parseArray(result.getResult(), Section.class);
						// 菜单会在列表前插入“全部”，所以必须是可修改的列表
						if (sections == null) {
							sections = new ArrayList<Section>();
						}
					}
					// null takes the page-number slot because this call sends no page; totalSize
					// is still forwarded as the server sent it.
					serviceCallBack.onSuccess(result.getStatusCode(), sections, result.getTotalSize(), null);
				}
			});
		} catch (Exception e) {
			// As in every method here, an exception from building or posting the request is only
			// printed; the callback is not told.
			e.printStackTrace();
		}
	}

	/**
	 * 直播课程列表（全部直播、搜索）   3002
	 * @param courseName	课程名称，null 或 "" 表示不限
	 * @param sectionCode	学段编码，"" 表示不限
	 * @param subjectCode	学科编码，"" 表示不限
	 * @param liveType		"" 全部，"0" 历史直播，"1" 正在直播，"2" 即将开始
	 * @param orderType		"" 默认，"1" 最新发布，"2" 最热直播，"3" 价格由低到高，"4" 价格由高到低，"5" 只看免费
	 * @param pageNo
	 * @param serviceCallBack	带服务器时间的列表回调
	 */
	public static void findLiveCourseList(String courseName, String sectionCode, String subjectCode, String liveType,
			String orderType, final Integer pageNo, final ServiceCallBack<LiveCourse> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Every filter key is put even when null or empty, so each request carries the same
			// keys whatever filters are set.
			params.put("courseName", courseName);
			params.put("sectionCode", sectionCode);
			params.put("subjectCode", subjectCode);
			params.put("liveType", liveType);
			params.put("orderType", orderType);
			params.put("pageNo", pageNo);
			// Page size is fixed by AppConstant.DEFAULT_PAGE_SIZE; pageNo picks the page and comes
			// back unchanged in the callback.
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3002", params, new BaseServiceCallBack<LiveCourse>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LiveCourse> courses = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// fastjson maps each array element onto LiveCourse by property name, so
						// renaming a LiveCourse property changes which JSON key fills it.
						courses = JSONArray.parseArray(result.getResult(), LiveCourse.class);
						if (courses == null) {
							courses = new ArrayList<LiveCourse>();
						}
					}
					// 直播状态（历史、正在直播、即将开始）由界面按服务器时间计算
					serviceCallBack.onSuccess(result.getStatusCode(), courses, result.getTotalSize(), pageNo,
							result.getServiceTime());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工作坊的直播课程列表   3003
	 * @param workShopId
	 * @param pageNo
	 * @param serviceCallBack	带服务器时间的列表回调
	 */
	public static void findLiveCourseListForWorkShop(Integer workShopId, final Integer pageNo,
			final ServiceCallBack<LiveCourse> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Only the workshop id and paging are sent; decoding and the server-time callback
			// match the 3002 list.
			params.put("workShopId", workShopId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3003", params, new BaseServiceCallBack<LiveCourse>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LiveCourse> courses = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						courses = JSONArray.parseArray(result.getResult(), LiveCourse.class);
						if (courses == null) {
							courses = new ArrayList<LiveCourse>();
						}
					}
					// The five-argument onSuccess form with server time is used here and in 3002,
					// 3007, 3015 and 3016; the other list calls use the four-argument form.
					serviceCallBack.onSuccess(result.getStatusCode(), courses, result.getTotalSize(), pageNo,
							result.getServiceTime());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播课程详情   3004
	 * @param liveCourseId
	 * @param serviceCallBack	详情的键值表（可修改，详情页会再放入推荐活动）
	 */
	public static void findLiveCourseDetail(Integer liveCourseId, final ServiceCallBack<Map<String, Object>> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3004", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					Map<String, Object> map = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// No copy is made, so the caller's later writes go into this same map
						// object; a null from toMap reaches the caller unchanged.
						map = JsonUtils.toMap(result.getResult());
					}
					// Unlike the list calls, no total or page is passed, only the status and the
					// map.
					serviceCallBack.onSuccess(result.getStatusCode(), map);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播课程推荐的活动   3005
	 * @param liveCourseId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findRecommendActList(Integer liveCourseId, final Integer pageNo, final ServiceCallBack<Act> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3005", params, new BaseServiceCallBack<Act>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Act> acts = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						acts = JSONArray.parseArray(result.getResult(), Act.class);
						if (acts == null) {
							acts = new ArrayList<Act>();
						}
					}
					// Uses the four-argument form: recommended activities carry no server time.
					serviceCallBack.onSuccess(result.getStatusCode(), acts, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播课程报名，或只查询是否已报名   3006
	 * @param liveCourseId
	 * @param userId
	 * @param loginName
	 * @param signUp		true 报名，结果为服务端的提示（"报名成功!" 表示成功）；
	 * 						false 只查询，结果 "1" 已报名，"0" 未报名
	 * @param serviceCallBack
	 */
	public static void liveCourseSignUp(Integer liveCourseId, Integer userId, String loginName, boolean signUp,
			final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			params.put("userId", userId);
			params.put("loginName", loginName);
			// signUp goes as a boolean, so one business code serves both the sign-up and the
			// query; only the meaning of the result text differs.
			params.put("signUp", signUp);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3006", params, new BaseServiceCallBack<String>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// No status check here: the raw result reaches the caller even when the status
					// code is not the success code, so callers must check the code before reading
					// the text.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播课程的课次列表   3007
	 * @param liveCourseId
	 * @param userId		未登录时为 111111
	 * @param userName		未登录时为 "111111"
	 * @param pageNo
	 * @param serviceCallBack	带服务器时间的列表回调
	 */
	public static void findLiveLessonList(Integer liveCourseId, Integer userId, String userName, final Integer pageNo,
			final ServiceCallBack<LiveLesson> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			// userId and userName go as given; this method does not fill in the not-logged-in
			// values itself.
			params.put("userId", userId);
			params.put("userName", userName);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3007", params, new BaseServiceCallBack<LiveLesson>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LiveLesson> lessons = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						lessons = JSONArray.parseArray(result.getResult(), LiveLesson.class);
						if (lessons == null) {
							lessons = new ArrayList<LiveLesson>();
						}
					}
					serviceCallBack.onSuccess(result.getStatusCode(), lessons, result.getTotalSize(), pageNo,
							result.getServiceTime());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 课次的回放列表   3008
	 * @param lessonId
	 * @param loginName		游客为 "guest"
	 * @param userId		游客为 7
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findLiveReplayList(Integer lessonId, String loginName, Integer userId, final Integer pageNo,
			final ServiceCallBack<LiveReplay> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("lessonId", lessonId);
			// loginName and userId go as given; the guest values are supplied by the caller, not
			// filled in here.
			params.put("loginName", loginName);
			params.put("userId", userId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3008", params, new BaseServiceCallBack<LiveReplay>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LiveReplay> replays = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						replays = JSONArray.parseArray(result.getResult(), LiveReplay.class);
						if (replays == null) {
							replays = new ArrayList<LiveReplay>();
						}
					}
					serviceCallBack.onSuccess(result.getStatusCode(), replays, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直播课程的评论列表   3009
	 * @param liveCourseId
	 * @param pageNo
	 * @param serviceCallBack	totalSize 为评论总数
	 */
	public static void findLiveCommentList(Integer liveCourseId, final Integer pageNo, final ServiceCallBack<LiveComment> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3009", params, new BaseServiceCallBack<LiveComment>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LiveComment> comments = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						comments = JSONArray.parseArray(result.getResult(), LiveComment.class);
						if (comments == null) {
							comments = new ArrayList<LiveComment>();
						}
					}
					// totalSize counts all comments, not this page: with a page size of 10,
					// totalSize 37 would mean pages 1 to 4, the last holding 7.
					serviceCallBack.onSuccess(result.getStatusCode(), comments, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发表评论   3010
	 * @param liveCourseId
	 * @param userId
	 * @param userName
	 * @param commentContent
	 * @param serviceCallBack	结果 "1" 成功，"0" 失败
	 */
	public static void sendLiveComment(Integer liveCourseId, Integer userId, String userName, String commentContent,
			final ServiceCallBack<Object> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			params.put("userId", userId);
			params.put("userName", userName);
			params.put("commentContent", commentContent);
			// The callback is typed Object but receives the undecoded result String, so it can be
			// compared as a string.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3010", params, new BaseServiceCallBack<Object>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// As with sign-up, the status code is not checked before the result is passed
					// on.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除评论（连同它的回复）   3011
	 * @param commentId
	 * @param userId		只能删除自己的评论
	 * @param serviceCallBack	结果 "1" 成功，"0" 失败
	 */
	public static void delLiveComment(Integer commentId, Integer userId, final ServiceCallBack<Object> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("commentId", commentId);
			// The ownership rule is left to the server; this method sends userId and does no check
			// of its own.
			params.put("userId", userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3011", params, new BaseServiceCallBack<Object>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回复评论   3012
	 * @param liveCourseId
	 * @param commentId			所回复的评论
	 * @param replyContent
	 * @param userId			回复者
	 * @param userName
	 * @param beReplyUserId		被回复者（评论作者或另一条回复的作者）
	 * @param beReplyNickName
	 * @param serviceCallBack	结果 "1" 成功，"0" 失败
	 */
	public static void sendReply(Integer liveCourseId, Integer commentId, String replyContent, Integer userId, String userName,
			Integer beReplyUserId, String beReplyNickName, final ServiceCallBack<Object> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			// commentId stays the top-level comment even when answering another reply; only the
			// beReply fields name whom the reply addresses.
			params.put("commentId", commentId);
			params.put("replyContent", replyContent);
			params.put("userId", userId);
			params.put("userName", userName);
			params.put("beReplyUserId", beReplyUserId);
			params.put("beReplyNickName", beReplyNickName);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3012", params, new BaseServiceCallBack<Object>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论的回复列表   3013
	 * @param liveCourseId
	 * @param commentId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findLiveReplyCommentList(Integer liveCourseId, Integer commentId, final Integer pageNo,
			final ServiceCallBack<LiveReplyComment> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("liveCourseId", liveCourseId);
			// Both the course id and the comment id are sent, so a reply list is scoped to one
			// comment within one course.
			params.put("commentId", commentId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3013", params, new BaseServiceCallBack<LiveReplyComment>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LiveReplyComment> replies = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						replies = JSONArray.parseArray(result.getResult(), LiveReplyComment.class);
						if (replies == null) {
							replies = new ArrayList<LiveReplyComment>();
						}
					}
					serviceCallBack.onSuccess(result.getStatusCode(), replies, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除回复   3014
	 * @param replyId
	 * @param userId		只能删除自己的回复
	 * @param serviceCallBack	结果 "1" 成功，"0" 失败
	 */
	public static void delReplyComment(Integer replyId, Integer userId, final ServiceCallBack<Object> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("replyId", replyId);
			// As with comment deletion, userId is sent for the server's ownership check and
			// nothing is checked here.
			params.put("userId", userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3014", params, new BaseServiceCallBack<Object>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我的直播（我报名的直播课次）   3015
	 * @param userId
	 * @param status	"1" 今日直播，"2" 近日直播，"0" 历史直播
	 * @param pageNo
	 * @param serviceCallBack	带服务器时间的列表回调
	 */
	public static void findMyLiveList(Integer userId, String status, final Integer pageNo, final ServiceCallBack<Live> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			// status is sent as given with no validation; a value outside the three listed above
			// reaches the server unchanged.
			params.put("status", status);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3015", params, new BaseServiceCallBack<Live>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Live> lives = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						lives = JSONArray.parseArray(result.getResult(), Live.class);
						if (lives == null) {
							lives = new ArrayList<Live>();
						}
					}
					serviceCallBack.onSuccess(result.getStatusCode(), lives, result.getTotalSize(), pageNo,
							result.getServiceTime());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我发布的直播（我主讲的直播课次）   3016
	 * @param userId
	 * @param pageNo
	 * @param serviceCallBack	带服务器时间的列表回调
	 */
	public static void findMyPublishLiveList(Integer userId, final Integer pageNo, final ServiceCallBack<LivePublish> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Only the presenter's userId and paging are sent; the reply carries server time like
			// the other lesson lists.
			params.put("userId", userId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getLiveUrl(), "3016", params, new BaseServiceCallBack<LivePublish>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LivePublish> lives = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// Elements decode as LivePublish, a different type from the signed-up list
						// in 3015.
						lives = JSONArray.parseArray(result.getResult(), LivePublish.class);
						if (lives == null) {
							lives = new ArrayList<LivePublish>();
						}
					}
					serviceCallBack.onSuccess(result.getStatusCode(), lives, result.getTotalSize(), pageNo,
							result.getServiceTime());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
