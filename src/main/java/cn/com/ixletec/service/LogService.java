/*
 * Sends each log request as a parameter map, posted with a numeric operation code to one remote
 * URL through ServiceRequestUtil.postString, and adapts the BaseServiceCallBack result for the
 * caller's ServiceCallBack. The read calls other than getDynamicResult parse the result only when
 * the status code equals AppConstant.SUCCESS_STATUS_CODE, but always report the status, with a
 * null payload on any other code. The action calls (like, add, delete, comment) and
 * getDynamicResult call onSuccess only on that success code. Failures reported through
 * onError(Exception) are printed and forwarded as onError(). No state is shared beyond the
 * constant URL.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Attachment;
import cn.com.ixletec.entity.Category;
import cn.com.ixletec.entity.DynamicResult;
import cn.com.ixletec.entity.Log;
import cn.com.ixletec.entity.LogComment;
import cn.com.ixletec.entity.News;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.entity.ResultVo;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.util.JsonUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志
 */
public class LogService {

	/**
	 * Resolved once when the class loads; every method here posts to it, and only the operation
	 * code tells the server which action to run.
	 */
	private static final String url = RemoteInterfaceURL.getLogUrl();

	/**
	 * 获取log List
	 */
	public static void getLogList(String type, String title, String categoryName, final Integer pageNo,
			final ServiceCallBack<Log> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("type", type);
			params.put("pageNo", pageNo);
			// Page size is fixed by AppConstant.DEFAULT_PAGE_SIZE, and pageNo is also handed back
			// to the callback so the caller can tell which page the rows belong to.
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			params.put("title", title);
			params.put("categoryName", categoryName);

			// Operation 1001 is the filtered list; type, title and categoryName are put into the
			// map even when null.
			ServiceRequestUtil.postString(url, "1001", params, new BaseServiceCallBack<Log>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Log> logs = null;
					// Comparing from the constant keeps a null status code from throwing here; a
					// non-success code leaves logs null, yet the status, total size and pageNo are
					// still delivered.
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// fastjson reads the result string as a JSON array of Log objects.
						logs = JSONArray.parseArray(result.getResult(), Log.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), logs, result.getTotalSize(), pageNo);
				}

			});
		}catch (Exception e) {
			// An exception caught here is only printed, and this catch does not notify the
			// caller's callback.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取log详情
	 * 
	 * @param logId 详情id
	 */
	public static void getLogDetail(Integer userId, Integer logId, final ServiceCallBack<Map<String, Object>> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("userId", userId);
			params.put("logId", logId);

			// Operation 1003 returns the detail as a JSON object, which JsonUtils.toMap turns into
			// a map; userId is sent alongside logId.
			ServiceRequestUtil.postString(url, "1003", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					Map<String, Object> map = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						map = JsonUtils.toMap(result.getResult());
					}
					// Uses the two-argument onSuccess with no paging data; map is null on a
					// non-success code.
					serviceCallBack.onSuccess(result.getStatusCode(), map);
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞
	 */
	public static void logSupport(Integer userId, Integer logId, final ServiceCallBack<?> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("userId", userId);
			params.put("logId", logId);

			// Operation 1007 records a like by userId on logId.
			ServiceRequestUtil.postString(url, "1007", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					
					// Any status other than the success code produces neither onSuccess nor
					// onError.
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						serviceCallBack.onSuccess(result.getStatusCode());
					}
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取log评论的list
	 * 
	 * @param logId 日志id
	 * @param pageNo  页数
	 */
	public static void getLogCommentList(Integer logId, final Integer pageNo, final ServiceCallBack<LogComment> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("logId", logId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);

			// Operation 1008 pages the comments of one log with the same fixed page size.
			ServiceRequestUtil.postString(url, "1008", params, new BaseServiceCallBack<LogComment>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<LogComment> comments = null;
					// The raw result is written to the Android log at error level on every reply,
					// before the status is checked.
					android.util.Log.e("logComment", result.getResult());
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// Comments are parsed with JsonUtils.toList, not with fastjson directly.
						comments =JsonUtils.toList(result.getResult(), LogComment.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), comments, result.getTotalSize(), pageNo);
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * log添加评论
	 * 
	 * @param logId id
	 * 
	 * @param userId  评论人
	 * 
	 * @param content 评论内容
	 */
	public static void addLogComment(Integer logId, Integer userId, String content,
			final ServiceCallBack<?> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("logId", logId);
			params.put("userId", userId);
			params.put("content", content);

			// Operation 1009 adds the comment; the reply payload is ignored and only the status
			// code is passed on.
			ServiceRequestUtil.postString(url, "1009", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						serviceCallBack.onSuccess(result.getStatusCode());
					}
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除评论
	 */
	public static void delLogComment(String id, final ServiceCallBack<?> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			// The comment id is sent as a string here, while delLog sends an Integer id.
			params.put("id", id);

			// Operation 1010 deletes the comment and reports back only on the success code.
			ServiceRequestUtil.postString(url, "1010", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						serviceCallBack.onSuccess(result.getStatusCode());
					}
				}

			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * [我的]log List
	 */
	public static void getMyLogList(Integer userId, final Integer pageNo,
			final ServiceCallBack<Log> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("userId", userId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);

			// Operation 1002 lists one user's logs, paged and parsed the same way as getLogList.
			ServiceRequestUtil.postString(url, "1002", params, new BaseServiceCallBack<Log>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Log> logs = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						logs = JSONArray.parseArray(result.getResult(), Log.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), logs, result.getTotalSize(), pageNo);
				}

			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除log
	 */
	public static void delLog(Integer id, final ServiceCallBack<?> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("id", id);

			// Operation 1006 deletes the log with this id; like the other actions, it reports only
			// a success status.
			ServiceRequestUtil.postString(url, "1006", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						serviceCallBack.onSuccess(result.getStatusCode());
					}
				}

			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示组list
	 */
	public static void getCategoryList(Integer userId, final ServiceCallBack<List<Category>> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("userId", userId);

			// Operation 1005 returns the categories for userId, and the callback gets the whole
			// list at once without paging data.
			ServiceRequestUtil.postString(url, "1005", params, new BaseServiceCallBack<Category>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Category> categorys = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						categorys = JSONArray.parseArray(result.getResult(), Category.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), categorys);
				}

			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增log
	 * 
	 * @param content 主题内容
	 */
	public static void addLog(Integer userId, String title, String content, Integer categoryId,
			Integer isPublic, List<ResultVo> resultVos,
			final ServiceCallBack<?> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("userId", userId);
			params.put("title", title);
			params.put("content", content);
			params.put("categoryId", categoryId);
			params.put("isPublic", isPublic);
			// The attachment descriptors are serialized into one JSON string under fileVoJson, so
			// the map holds only simple values.
			params.put("fileVoJson", JsonUtils.toJson(resultVos));

			// Operation 1004 creates the log; isPublic is passed through exactly as given.
			ServiceRequestUtil.postString(url, "1004", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						serviceCallBack.onSuccess(result.getStatusCode());
					}
				}

			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 动态
	 */
	public static void getDynamicResult(final ServiceCallBack<List<News>> serviceCallBack) {
		try {
			// Operation 1012 takes no parameters, so the map stays empty.
			Map<String, Object> params = new HashMap<>();

			ServiceRequestUtil.postString(url, "1012", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						final List<DynamicResult> dynamics = JsonUtils.toList(result.getResult(), DynamicResult.class);
						
						// Each DynamicResult becomes one News entry, kept in the same order.
						List<News> news = new ArrayList<News>();
						for(DynamicResult dynamic : dynamics) {
							// Each bean keeps the log id and title, and its day number is parsed
							// from the "dd" text of createDate, so "05" becomes 5.
							News bean = new News();
							bean.setLogId(dynamic.getLogId());
							bean.setTitle(dynamic.getTitle());
							// Type 0 reads as published and 1 as liked; any other value, negatives
							// included, reads as commented, so type 2 for user A gives "A评论了话题".
							if(dynamic.getType() == 0) {
								bean.setContent(dynamic.getUserName() + "发布了话题");
							}else if(dynamic.getType() == 1) {
								bean.setContent(dynamic.getUserName() + "赞了话题");
							}else {
								bean.setContent(dynamic.getUserName() + "评论了话题");
							}
							// Hours come from the "HH" pattern, so they are 0-23; 0-11 are 上午 and
							// 12-23 get 下午. If the formatter returns null, the day-time label is
							// left unset.
							bean.setDayNum(Integer.parseInt(DateUtils.convertDateToString(dynamic.getCreateDate(), "dd")));
							String hours = DateUtils.convertDateToString(dynamic.getCreateDate(), "HH");
							if(hours != null && Integer.parseInt(hours) < 12) {
								bean.setDayTime("上午");
							}else if (hours != null && Integer.parseInt(hours) >= 12){
								bean.setDayTime("下午");
							}
							news.add(bean);
						}
						// The converted list is delivered once, after the loop finishes.
						serviceCallBack.onSuccess(result.getStatusCode(), news);
					}
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取日志夹带的附件
	 * 
	 * @param logId 日志id
	 */
	public static void getAttachmentList(Integer logId, final ServiceCallBack<List<Attachment>> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			// Operation 1011 takes the log id under the key "id", not "logId".
			params.put("id", logId);

			ServiceRequestUtil.postString(url, "1011", params, new BaseServiceCallBack<Attachment>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Logs the raw result at error level before the status check.
					android.util.Log.e("--logAttachmentList", result.getResult());
					List<Attachment> attachments = null;
					// This calls equals on the status code itself, so a null status code throws
					// here, whereas the other handlers call equals on the constant.
					if (result.getStatusCode().equals(AppConstant.SUCCESS_STATUS_CODE)) {
						attachments = JsonUtils.toList(result.getResult(), Attachment.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), attachments);
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 热门日志夹
	 */
	public static void getHotCategoryList(Integer count, final ServiceCallBack<List<Category>> serviceCallBack) {

		try {
			Map<String, Object> params = new HashMap<>();
			// Operation 1013 takes count as its only parameter, and the returned list is passed on
			// without paging data.
			params.put("count", count);

			ServiceRequestUtil.postString(url, "1013", params, new BaseServiceCallBack<Category>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Category> categorys = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						categorys = JSONArray.parseArray(result.getResult(), Category.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), categorys);
				}

			});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
