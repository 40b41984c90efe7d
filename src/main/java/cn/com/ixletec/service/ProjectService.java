/*
 * Wraps four project endpoints. Each static method packs its arguments into a params map, posts it
 * with a business code through ServiceRequestUtil.postString, and adapts the returned Result for
 * the caller's ServiceCallBack. The three list methods parse the result text as a JSON array only
 * when the status code equals AppConstant.SUCCESS_STATUS_CODE. updateVideoTime hands back the raw
 * result text instead. Request failures reach the caller through onError, but exceptions thrown
 * synchronously by the call itself are only printed.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Project;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.entity.StudentStatisticsVo;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 培训项目接口调用：我的项目、项目的班级统计、项目的课程视频及观看时长。
 * 都提交到 RemoteInterfaceURL.getProjectUrl()，以业务代码 70xx 区分。
 */
public class ProjectService {

	/**
	 * 用户参加的培训项目   7001
	 * @param userId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findProjectList(Integer userId, final Integer pageNo, final ServiceCallBack<Project> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("pageNo", pageNo);
			// Page size always comes from AppConstant.DEFAULT_PAGE_SIZE rather than from the
			// caller, so every page of this list is requested with the same size.
			params.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getProjectUrl(), "7001", params, new BaseServiceCallBack<Project>() {

				@Override
				public void onError(Exception e) {
					// The exception is printed and dropped here, because ServiceCallBack.onError
					// takes no argument; the caller only learns that the request failed.
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Stays null when the status is not a success, so callers must check the
					// status code before reading the list. When the status is a success and the
					// callback is reached, a null parse has already become an empty list.
					List<Project> projects = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						projects = JSONArray.parseArray(result.getResult(), Project.class);
						if (projects == null) {
							projects = new ArrayList<Project>();
						}
					}
					// pageNo is captured as final and echoed back with the Result's total size, so
					// the caller can match this response to the page it asked for.
					serviceCallBack.onSuccess(result.getStatusCode(), projects, result.getTotalSize(), pageNo);
				}
			});
		} catch (Exception e) {
			// Only exceptions raised synchronously while the request is built and sent land here.
			// They are printed without calling serviceCallBack, so in that case the caller gets
			// neither onSuccess nor onError.
			e.printStackTrace();
		}
	}

	/**
	 * 项目的班级统计（不分页）   7002
	 * @param projectId
	 * @param userId
	 * @param serviceCallBack
	 */
	public static void findProjectStatistics(Integer projectId, Integer userId, final ServiceCallBack<StudentStatisticsVo> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("projectId", projectId);
			params.put("userId", userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getProjectUrl(), "7002", params, new BaseServiceCallBack<StudentStatisticsVo>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<StudentStatisticsVo> statistics = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						statistics = JSONArray.parseArray(result.getResult(), StudentStatisticsVo.class);
						if (statistics == null) {
							statistics = new ArrayList<StudentStatisticsVo>();
						}
					}
					// There is no paging here, so the page argument is null; the status code still
					// decides whether statistics is a list or null.
					serviceCallBack.onSuccess(result.getStatusCode(), statistics, result.getTotalSize(), null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 项目的课程视频及用户的观看进度（不分页）   7003
	 * @param projectId
	 * @param userId
	 * @param serviceCallBack
	 */
	public static void findProjectVideoList(Integer projectId, Integer userId, final ServiceCallBack<Video> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("projectId", projectId);
			params.put("userId", userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getProjectUrl(), "7003", params, new BaseServiceCallBack<Video>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Video> videos = null;
					if (AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())) {
						videos = JSONArray.parseArray(result.getResult(), Video.class);
						if (videos == null) {
							videos = new ArrayList<Video>();
						}
					}
					// Has the same shape as the statistics call: a list only on a success status,
					// and a null page number.
					serviceCallBack.onSuccess(result.getStatusCode(), videos, result.getTotalSize(), null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新课程视频的观看时长   7004
	 * @param projectId
	 * @param userId
	 * @param studyLinkId		学习记录 id，-1 表示新建记录
	 * @param alreadyVideoTime	累计观看秒数
	 * @param videoId			视频地址
	 * @param courseId
	 * @param serviceCallBack	结果为学习记录 id（studyLinkId）
	 */
	public static void updateVideoTime(Integer projectId, Integer userId, Integer studyLinkId, Integer alreadyVideoTime,
			String videoId, Integer courseId, final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("projectId", projectId);
			params.put("userId", userId);
			params.put("studyLinkId", studyLinkId);
			params.put("alreadyVideoTime", alreadyVideoTime);
			params.put("videoId", videoId);
			params.put("courseId", courseId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getProjectUrl(), "7004", params, new BaseServiceCallBack<String>() {

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The result text is forwarded whatever the status code is. Per the doc above
					// it carries the study record id, so a later update can pass that id rather
					// than -1.
					serviceCallBack.onSuccess(result.getStatusCode(), result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
