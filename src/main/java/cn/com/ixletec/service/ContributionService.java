/*
 * Requests one page of a work group's contribution top list and hands the outcome to the caller's
 * callback. The method builds a parameter map and posts it through the shared request helper. An
 * anonymous callback then converts the reply: a success status yields a parsed list of Contribute
 * objects and any other status a null list. Errors reported to it are printed and forwarded to the
 * caller's onError.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Contribute;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app贡献榜接口请求类
 */
public class ContributionService {
	/**
	 * Read once when the class loads and reused by every request.
	 */
	private final static String url = RemoteInterfaceURL
			.getContributeTopListUrl();

	/**
	 * 贡献榜列表
	 *
	 * @param workGroupId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findContributeTopList(final Integer workGroupId,
			final Integer pageNo,
			final ServiceCallBack<Contribute> serviceCallBack) {
		try {

			Map<String, Object> params = new HashMap<String, Object>();

			params.put("workGroupId", workGroupId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);

			ServiceRequestUtil.postString(url, "4003", params,
					new BaseServiceCallBack<Contribute>() {

						@Override
						public void onError(Exception e) {
							e.printStackTrace();
							serviceCallBack.onError();
						}

						@Override
						public void onSuccess(Result result) {

							List<Contribute> contributions = null;
							if (AppConstant.SUCCESS_STATUS_CODE.equals(result
									.getStatusCode())) {
								contributions = JSONArray.parseArray(
										result.getResult(), Contribute.class);
							}
							// The captured pageNo is echoed back with the total size so the caller
							// can tell which page this reply fills.
							serviceCallBack.onSuccess(result.getStatusCode(),
									contributions, result.getTotalSize(), pageNo);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
