/*
 * Wraps the sign-in and workshop endpoints. Every method builds a params map, posts it with its
 * business code via ServiceRequestUtil.postString, and turns the Result into a callback. Three
 * result shapes are used: lists parsed with JSONArray.parseArray, a single object or key-value map
 * parsed with JsonUtils, and raw result strings passed through unchanged. Parsed shapes are
 * produced only when the status code equals AppConstant.SUCCESS_STATUS_CODE and are null
 * otherwise, while raw strings are forwarded for any status. The methods are static and share no
 * state.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.entity.Scan;
import cn.com.ixletec.entity.ScanUser;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.vo.ScanVo;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到及工作坊管理接口调用：创建、查看、删除二维码签到，成员扫码签到，我的签到，
 * 工作坊统计和用户在工作坊中的角色。
 * 都提交到 RemoteInterfaceURL.getScanUrl()，以业务代码 50xx 区分。
 */
public class ScanService {

	/**
	 * 创建签到   5001
	 * @param workShopId
	 * @param userId		创建者
	 * @param createTime	创建时间
	 * @param startTime		签到开始时间
	 * @param endTime		签到结束时间
	 * @param scanDesc		备注
	 * @param serviceCallBack	结果 "1" 创建成功
	 */
	public static void addScan(Integer workShopId, Integer userId, Date createTime, Date startTime, Date endTime,
			String scanDesc, final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workShopId", workShopId);
			params.put("userId", userId);
			// 日期按 JsonUtils 的格式 "yyyy-MM-dd HH:mm:ss" 发送
			params.put("createTime", createTime);
			// startTime and endTime go into the map as given; this side does not check their order
			// or whether they are null.
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("scanDesc", scanDesc);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5001", params, new BaseServiceCallBack<String>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The raw result is forwarded for any status code, so "1" (created) only means
					// success together with a success status.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			// Exceptions thrown synchronously by postString are only printed, and neither callback
			// method runs for them; the other methods in this class behave the same way.
			e.printStackTrace();
		}
	}

	/**
	 * 工作坊的签到列表（管理）   5002
	 * @param workShopId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void scanManageList(Integer workShopId, final Integer pageNo, final ServiceCallBack<ScanVo> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workShopId", workShopId);
			params.put("pageNo", pageNo);
			// pageSize is fixed by AppConstant.DEFAULT_PAGE_SIZE, and pageNo is captured so it can
			// be echoed in the callback.
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5002", params, new BaseServiceCallBack<ScanVo>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Null unless the status is a success. A successful result that parses to null
					// becomes an empty list, so the list can be iterated without a null check.
					List<ScanVo> scans = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						scans = JSONArray.parseArray(result.getResult(), ScanVo.class);
						if (scans == null) {
							scans = new ArrayList<ScanVo>();
						}
					}
					serviceCallBack.onSuccess(result.getStatusCode(), scans, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 签到详情（含二维码地址和签到人数）   5003
	 * @param scanId
	 * @param serviceCallBack
	 */
	public static void scanDetail(Integer scanId, final ServiceCallBack<ScanVo> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("scanId", scanId);
			// Only scanId is sent; the QR address and sign-in count come back inside the ScanVo.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5003", params, new BaseServiceCallBack<ScanVo>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					ScanVo scanVo = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// A single object is read with JsonUtils.toBean, whose return value is
						// kept as is; unlike the list methods, there is no empty fallback.
						scanVo = JsonUtils.toBean(result.getResult(), ScanVo.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), scanVo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 签到场次的成员列表   5004
	 * @param scanId
	 * @param type		1 已签到，2 未签到
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void scanUserList(Integer scanId, Integer type, final Integer pageNo, final ServiceCallBack<ScanUser> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("scanId", scanId);
			// type is passed through unchecked, so values other than 1 or 2 reach the server
			// unchanged.
			params.put("type", type);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5004", params, new BaseServiceCallBack<ScanUser>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<ScanUser> users = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						users = JSONArray.parseArray(result.getResult(), ScanUser.class);
						if (users == null) {
							users = new ArrayList<ScanUser>();
						}
					}
					// Only pageNo is echoed, not type. If signed-in and not-signed-in pages are
					// loaded at the same time, the caller has to keep track of which request each
					// callback belongs to.
					serviceCallBack.onSuccess(result.getStatusCode(), users, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除签到   5005
	 * @param scanId
	 * @param userId
	 * @param serviceCallBack	结果 "1" 删除成功
	 */
	public static void delScan(Integer scanId, Integer userId, final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("scanId", scanId);
			// userId is sent with the delete request, and the raw result string is forwarded for
			// any status.
			params.put("userId", userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5005", params, new BaseServiceCallBack<String>() {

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
	 * 扫码签到   5006
	 * @param userId
	 * @param workShopId
	 * @param signId	二维码内容（签到 id）
	 * @param serviceCallBack	键 scanStatus：1 签到成功，2 已签到，3 已结束，4 失败，5 不是本坊成员，6 尚未开始
	 */
	public static void doScan(Integer userId, Integer workShopId, String signId, final ServiceCallBack<Map<String, Object>> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("workShopId", workShopId);
			// signId is the scanned QR text, sent as a string without any parsing on this side.
			params.put("signId", signId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5006", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					Map<String, Object> map = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// The scanStatus codes listed above are inside this map. For a non-success
						// status the map is null, so check the status before reading scanStatus.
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
	 * 我的签到统计   5007
	 * @param userId
	 * @param workShopId
	 * @param serviceCallBack	键 succScan、noScan、scanRate；失败时为 null
	 */
	public static void myScan(Integer userId, Integer workShopId, final ServiceCallBack<Map<String, Object>> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("workShopId", workShopId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5007", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					Map<String, Object> map = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// The value types of succScan, noScan and scanRate depend on
						// JsonUtils.toMap, so the caller reads them as Object and converts them
						// itself.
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
	 * 我的签到记录（不分页）   5008
	 * @param userId
	 * @param workShopId
	 * @param serviceCallBack
	 */
	public static void scanList(Integer userId, Integer workShopId, final ServiceCallBack<Scan> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("workShopId", workShopId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5008", params, new BaseServiceCallBack<Scan>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Scan> scans = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// Unpaged: the whole record list arrives in one response, and getTotalSize
						// is still forwarded exactly as the server sent it.
						scans = JSONArray.parseArray(result.getResult(), Scan.class);
						if (scans == null) {
							scans = new ArrayList<Scan>();
						}
					}
					// 不分页，页码为 null
					serviceCallBack.onSuccess(result.getStatusCode(), scans, result.getTotalSize(), null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 工作坊统计：签到、公告、活动、成员、话题、资源   5009
	 * @param workShopId
	 * @param serviceCallBack
	 */
	public static void workGroupStatistics(Integer workShopId, final ServiceCallBack<Map<String, Object>> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workShopId", workShopId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5009", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					Map<String, Object> map = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// One map carries all six workshop counts. It is null for a non-success
						// status, and a key that is absent reads as null through Map.get.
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
	 * 用户在工作坊中的角色   5010
	 * @param userId
	 * @param workShopId
	 * @param serviceCallBack	角色编号的文字，"1" 为坊管理员
	 */
	public static void userRole(Integer userId, Integer workShopId, final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("workShopId", workShopId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getScanUrl(), "5010", params, new BaseServiceCallBack<String>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The role arrives as text, so comparing it with "1" needs string equality; it
					// is forwarded for any status code.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
