/*
 * Wraps the topic endpoints: topicList fetches a page of topics, saveTopic posts a new topic with
 * its uploaded images, and saveTopicComment posts a reply. Each method builds a params map and
 * posts it with its business code through ServiceRequestUtil.postString. The list is parsed only
 * on a success status code. The two save calls forward the raw result string for any status.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.entity.ResultVo;
import cn.com.ixletec.entity.Topic;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作坊话题接口调用：话题列表、发布话题、回复话题（话题详情是网页 h5/topicDetail.html）。
 * 都提交到 RemoteInterfaceURL.getTopicUrl()，以业务代码 80xx 区分。
 */
public class TopicService {

	/**
	 * 工作坊的话题列表（置顶的在前）   8001
	 * @param workShopId
	 * @param userId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void topicList(Integer workShopId, Integer userId, final Integer pageNo, final ServiceCallBack<Topic> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workShopId", workShopId);
			params.put("userId", userId);
			params.put("pageNo", pageNo);
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getTopicUrl(), "8001", params, new BaseServiceCallBack<Topic>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Null for a non-success status. A success result that parses to null becomes
					// an empty list.
					List<Topic> topics = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						topics = JSONArray.parseArray(result.getResult(), Topic.class);
						if (topics == null) {
							topics = new ArrayList<Topic>();
						}
					}
					// pageNo comes back unchanged so the caller can match the response to the page
					// it requested.
					serviceCallBack.onSuccess(result.getStatusCode(), topics, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 回复话题   8002
	 * @param topicId
	 * @param userId
	 * @param content
	 * @param serviceCallBack	结果 "1" 发送成功
	 */
	public static void saveTopicComment(Integer topicId, Integer userId, String content, final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("topicId", topicId);
			params.put("userId", userId);
			// content is sent as given; an empty or null string is not rejected on this side.
			params.put("content", content);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getTopicUrl(), "8002", params, new BaseServiceCallBack<String>() {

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
	 * 发布话题   8003
	 * @param workShopId
	 * @param userId
	 * @param title
	 * @param content
	 * @param resultVos		已上传的图片
	 * @param serviceCallBack	结果 "1" 发布成功
	 */
	public static void saveTopic(Integer workShopId, Integer userId, String title, String content, List<ResultVo> resultVos,
			final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("workShopId", workShopId);
			params.put("userId", userId);
			params.put("title", title);
			params.put("content", content);
			// The list is put into the map as an object, so JsonUtils.toJson nests it as a JSON
			// array inside the single params field; there is no separate JSON string under this
			// key. Each image must already be uploaded, because FileUtil.uploadFile returns one
			// ResultVo as JSON per file.
			params.put("fileVoJson", resultVos);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getTopicUrl(), "8003", params, new BaseServiceCallBack<String>() {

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
}
