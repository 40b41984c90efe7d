/*
 * Sends two resource requests: a top list posted to the top-list URL, and a preview count posted
 * to a separate preview URL. Both build a parameter map, post it with
 * ServiceRequestUtil.postString under operation code 4003, and adapt the reply for the caller's
 * ServiceCallBack. Failures reported through onError(Exception) are printed and forwarded as
 * onError().
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Resource;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: ResourceService</p>  
 */
public class ResourceService {

	/**
	 * Only findResourceTopList uses this; addProductPreview looks up its own URL each time it is
	 * called.
	 */
	private static final String url = RemoteInterfaceURL.getResourcetoplistUrl();
	
	/**
	 * TOP资料列表
	 * 
	 * @param workGroupId 当前工作组
	 * @param pageNo     页数
	 */
	public static void findResourceTopList(Integer workGroupId, final Integer pageNo,
			final ServiceCallBack<Resource> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<>();
			// Only workGroupId is sent; pageNo is not part of the request and goes back to the
			// callback with the total size.
			params.put("workGroupId", workGroupId);

			ServiceRequestUtil.postString(url, "4003", params, new BaseServiceCallBack<Resource>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Resource> resourceList = null;
					// A non-success code leaves the list null, while the status, total size and
					// pageNo are still reported.
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						resourceList = JSONArray.parseArray(result.getResult(), Resource.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(), resourceList, result.getTotalSize(), pageNo);
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加资料预览量
	 * @param workGroupId - 大组
	 * @param resourceId 资料id
	 * @param userId 用户id
	 */
	public static void addProductPreview(Integer workGroupId, Integer resourceId, Integer userId,
			final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("workGroupId", workGroupId);
			params.put("resourceId", resourceId);
			params.put("userId", userId);
			
			// Posts to the preview URL, which is fetched on each call rather than kept in a field.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getRecourceAddPreview(), "4003", 
					params, new BaseServiceCallBack<Resource>() {
				
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}
				@Override
				public void onSuccess(Result result) {
					// Every reply, whatever its status, is passed on as the raw result string
					// without parsing.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
