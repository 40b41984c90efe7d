/*
 * Wraps the home-screen remote calls: focus news, notices (list, detail, add, delete) and work
 * groups (list, types, paged listing, detail, join). Each method fills a parameter map and posts
 * it with ServiceRequestUtil.postString, either to the information URL or to the open base URL
 * plus a path. It passes an anonymous BaseServiceCallBack that turns the Result into a call on the
 * caller's ServiceCallBack. Replies are handled in three ways: parse on a success status and pass
 * null or empty otherwise, route a non-success status to onError, or pass the status and raw
 * result through unchanged.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.AppIndexFocus;
import cn.com.ixletec.entity.Information;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.entity.ResultVo;
import cn.com.ixletec.entity.WorkShop;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 首页接口调用
 *
 */
public class HomeService {
	/**
	 * 
	 * 首页上面的焦点新闻   和注册首页的焦点新闻是一个接口   用此查询当前工作室下的焦点新闻
	 * @param workshopId
	 * @param serviceCallBack
	 */
	public static void findAppIndexFocus(final Integer workshopId,final ServiceCallBack<AppIndexFocus> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workshopId", workshopId);
			params.put("limit", AppConstant.APP_INDEX_FOCUS_LIMIT);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getInformation(), "6001", params, new BaseServiceCallBack<String>() {

				@Override
				public void onSuccess(Result result) {
					// Starts as an empty list, so unlike the other lookups the caller gets an
					// empty list, never null, when the status is not success.
					List<AppIndexFocus> appIndexFocusList = new ArrayList<AppIndexFocus>();
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						JSONArray resultArray = JSON.parseArray(result.getResult());
						// Each array element is cast to JSONObject; an element that is not an
						// object would throw ClassCastException.
						for (Iterator iterator = resultArray.iterator(); iterator.hasNext();) {
							JSONObject focusJson = (JSONObject) iterator.next();
							AppIndexFocus appIndexFocus = new AppIndexFocus();
							
							appIndexFocus.setFocusImage(focusJson.getString("focusImage"));
							// Concatenating with "" turns a missing outerUrl (and objectId below)
							// into the text "null" rather than a null field.
							appIndexFocus.setOuterUrl(focusJson.get("outerUrl")+"");
							// The id is read as text and then parsed, so both numeric and
							// numeric-string ids work; a missing id gives "null", which parseInt
							// rejects with NumberFormatException.
							appIndexFocus.setId(Integer.parseInt(focusJson.get("id")+""));
							// outerUrlType is set only when the key exists and its text is not
							// blank; otherwise the entity keeps whatever value it already holds.
							if(focusJson.containsKey("outerUrlType") && StringUtils.isNotBlank(focusJson.getString("outerUrlType"))){
								appIndexFocus.setOuterUrlType(focusJson.getInteger("outerUrlType"));
							}
							appIndexFocus.setObjectId(focusJson.get("objectId")+"");
							
							appIndexFocusList.add(appIndexFocus);
						}
					}
					// Total size and page number are null because the focus query is capped by a
					// fixed limit instead of being paged.
					serviceCallBack.onSuccess(result.getStatusCode(), appIndexFocusList,null,null);
				}
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				

			});
		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are only printed; the
			// caller's callback is not invoked for them.
			e.printStackTrace();

		}
	}
	/**
	 * 首页公告列表
	 * @param workshopId
	 * @param attImglimit
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findNoticeList(final Integer workshopId,final Integer attImglimit,final Integer pageNo,final ServiceCallBack<Information> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workshopId", 	workshopId);
			params.put("attImglimit", 	attImglimit);
			params.put("pageNo", 		pageNo);
			params.put("pageSize", 		AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getInformation(), "6002", params, new BaseServiceCallBack<Information>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Null on a non-success status; the status code is still passed so the caller
					// can tell the cases apart.
					List<Information> informations = null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						informations = JSONArray.parseArray(result.getResult(),Information.class);
					}
					// This overload also passes the server time from the reply, besides the total
					// size and the echoed page number.
					serviceCallBack.onSuccess(result.getStatusCode(), informations, result.getTotalSize(),pageNo,result.getServiceTime());
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * 公告详情
	 * @param id
	 * @param serviceCallBack
	 */
	public static void findNoticeInfo(final Integer id ,final ServiceCallBack<Map<String, Object>> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", 	id);
			// Detail lookup by id alone; the reply goes through the two-argument onSuccess, with
			// no paging data.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getInformation(), "6003", params,new BaseServiceCallBack<Map<String, Object>>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					Map<String, Object> map = null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						// The result text becomes a key-value map through JsonUtils.toMap; on a
						// non-success status the map stays null.
						map = JsonUtils.toMap(result.getResult());
					}
					serviceCallBack.onSuccess(result.getStatusCode(), map);
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	/**
	 * 新增公告
	 * @param workshopId	所属部门
	 * @param type			公告类型
	 * @param title			公告标题
	 * @param content		公告内容
	 * @param isTop			是否置顶
	 * @param resultVos		资源id
	 * @param userId		用户id
	 * @param serviceCallBack
	 */
	public static void addNotice(final Integer workshopId,final Integer type,final String title,final String content,
										 final Integer isTop,final List<ResultVo> resultVos,final Integer userId,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workshopId", 	workshopId);
			params.put("type", 		type);
			params.put("title", 		title);
			params.put("content",	 	content);
			params.put("isTop", 		isTop);
			// The attachment list is put as the List object itself, not as pre-built JSON text.
			params.put("fileVoJson", 	resultVos);
			params.put("userId", 		userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getInformation(), "6007", params, new BaseServiceCallBack<Map<String, Object>>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// On a non-success status the caller's error callback runs.
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						// Only the status and the raw result text are passed on; no parsing
						// happens here.
						serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
					}else{
						serviceCallBack.onError();
					}
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	/**
	 * 删除公告
	 * @param id		公告id
	 * @param serviceCallBack
	 */
	public static void delNotice(final Integer id,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", 		id);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getInformation(), "6009", params, new BaseServiceCallBack<Map<String, Object>>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				
				@Override
				public void onSuccess(Result result) {
					// Same as adding: a non-success status goes to the caller's error callback.
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
					}else{
						// The error callback takes no arguments, so the caller cannot see which
						// status code caused the failure.
						serviceCallBack.onError();
					}
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Lists a user's work groups from the open base URL and parses them into WorkShop objects.
	 */
	public static void findWorkShopList(final Integer userId,final ServiceCallBack<WorkShop> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			// The path is appended directly to the open base URL, with no separator added here.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getOpenUrl()+"workgroup/list", "1000", params, new BaseServiceCallBack<Information>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				
				@Override
				public void onSuccess(Result result) {
					List<WorkShop> workShops = null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						workShops = JSONArray.parseArray(result.getResult(),WorkShop.class);
					}
					// No paging parameters are sent, so total size and page number go back as
					// null.
					serviceCallBack.onSuccess(result.getStatusCode(), workShops, null,null);
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	
	public static void findWorkShopType(final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// No parameters are needed, but an empty map is still sent.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getOpenUrl()+"workgroup/type", "1000", params, new BaseServiceCallBack<String>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				
				@Override
				public void onSuccess(Result result) {
					// The status is not checked: the status code and the raw result text go to the
					// caller whatever they are.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
				

			});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	public static void findWorkShopAllList(final String type,final Integer pageNo,final ServiceCallBack<WorkShop> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", type);
			// Unlike the other work-group calls, this one is paged with the default page size and
			// echoes pageNo back.
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getOpenUrl()+"workgroup/workgroupList", "1000", params, new BaseServiceCallBack<Information>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				
				@Override
				public void onSuccess(Result result) {
					List<WorkShop> workShops = null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						workShops = JSONArray.parseArray(result.getResult(),WorkShop.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), workShops, result.getTotalSize(),pageNo);
				}
				

			});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Fetches one work group's detail for a user; a map is built from the reply only when the
	 * status is success.
	 */
	public static void findWorkShopDetai(final Integer workGroupId,final Integer userId,final ServiceCallBack<Map<String, String>> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workGroupId", 		workGroupId);
			params.put("userId", 		userId);
			
			ServiceRequestUtil.postString(RemoteInterfaceURL.getOpenUrl()+"workgroup/detail", "1000", params, new BaseServiceCallBack<Map<String, String>>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				
				@Override
				public void onSuccess(Result result) {
					// A non-success status goes on with no detail, so the caller is told the
					// detail lookup failed.
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						Map<String, String> map = JsonUtils.toMap(result.getResult());
						serviceCallBack.onSuccess(result.getStatusCode(), map);
					}else{
						serviceCallBack.onSuccess(result.getStatusCode(), null);
					}
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	public static void joinWorkShop(final Integer workGroupId,final Integer userId,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workGroupId", 		workGroupId);
			params.put("userId", 		userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getOpenUrl()+"workgroup/join", "1000", params, new BaseServiceCallBack<String>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				
				@Override
				public void onSuccess(Result result) {
					// Any status goes on, a non-success one (for example a rejected join) too: the
					// caller reports it.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
				
			});
		} catch (Exception e) {
			// As in the other methods, exceptions while issuing the request are only printed.
			e.printStackTrace();
			
		}
	}
}
