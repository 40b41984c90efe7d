/*
 * Builds a parameter map for each address-book call, posts it with ServiceRequestUtil.postString
 * to RemoteInterfaceURL.getAddressBookUrl() under a business code, and turns the Result into a
 * ServiceCallBack call. A transport error is printed and forwarded as the argument-free onError; a
 * reply reaches onSuccess with its status code, and data is decoded only when that code equals
 * AppConstant.SUCCESS_STATUS_CODE, otherwise null is passed. Both methods are static and share no
 * state.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Member;
import cn.com.ixletec.entity.Result;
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
 * 通讯录接口调用：工作坊成员列表、成员在工作坊中的资料。
 * 都提交到 RemoteInterfaceURL.getAddressBookUrl()，以业务代码 90xx 区分。
 */
public class AddressBookService {

	/**
	 * 工作坊成员列表，可按姓名搜索   9001
	 * @param workShopId
	 * @param name		姓名，null 表示不限
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findAddressBookList(long workShopId, String name, final Integer pageNo, final ServiceCallBack<Member> serviceCallBack) {
		// Only an exception thrown while building or posting the request lands in this catch; it
		// is printed and the callback is not called, so the caller hears neither onError nor
		// onSuccess.
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workShopId", workShopId);
			params.put("name", name);
			params.put("pageNo", pageNo);
			// Page size is fixed by AppConstant.DEFAULT_PAGE_SIZE; the caller chooses only the
			// page.
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getAddressBookUrl(), "9001", params, new BaseServiceCallBack<Member>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Member> members = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// A null parse is replaced by an empty ArrayList, so a successful reply
						// always hands the caller a list.
						members = JSONArray.parseArray(result.getResult(), Member.class);
						if (members == null) {
							members = new ArrayList<Member>();
						}
					}
					// pageNo is passed back unchanged so the caller can match this reply to the
					// page it asked for.
					serviceCallBack.onSuccess(result.getStatusCode(), members, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 成员在工作坊中的资料   9002
	 * @param userId
	 * @param workShopId
	 * @param serviceCallBack	键 realName、userRole、unit、gender（"1" 男，"0" 女）、jobTitle、mobile
	 */
	public static void findMemberInfo(Integer userId, Integer workShopId, final ServiceCallBack<Map<String, Object>> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("workShopId", workShopId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getAddressBookUrl(), "9002", params, new BaseServiceCallBack<Map<String, Object>>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					Map<String, Object> map = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						// toMap's return is passed on as is, with no empty-map fallback, so if
						// toMap returns null the caller gets null despite the success code.
						map = JsonUtils.toMap(result.getResult());
					}
					serviceCallBack.onSuccess(result.getStatusCode(), map);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
