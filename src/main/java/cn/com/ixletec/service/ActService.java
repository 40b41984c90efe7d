/*
 * Static helpers that turn each remote activity operation into one POST request and route the
 * reply back through a caller-supplied ServiceCallBack. Each method fills a fresh HashMap with
 * request keys, then passes the same RemoteInterfaceURL.getFindActivityUrl() address, a four-digit
 * operation code and that map to ServiceRequestUtil.postString, along with an anonymous
 * BaseServiceCallBack. That callback handles failures by printing the stack trace and calling the
 * caller's argument-less onError. On a reply, it either parses Result.getResult() when the status
 * equals AppConstant.SUCCESS_STATUS_CODE, or hands the raw text or the whole Result on. No state
 * is kept between calls; only the URL, the constants and the callers' callbacks are shared.
 */
package cn.com.ixletec.service;

import android.util.Log;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.ActComment;
import cn.com.ixletec.entity.ActDetail;
import cn.com.ixletec.entity.ActMember;
import cn.com.ixletec.entity.Attachment;
import cn.com.ixletec.entity.HomeWork;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.entity.ResultVo;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.service.base.BaseServiceCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.service.base.ServiceRequestUtil;
import cn.com.ixletec.util.JsonUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields and only static methods, so calls need no instance and no setup order, and one
 * request never affects another; answers arrive only through the ServiceCallBack each method is
 * given.
 */
public class ActService {

	/**
	 * 查找活动  RemoteInterfaceURL 2001
	 * @param workGroupId
	 * @param order
	 * @param sectionCode
	 * @param subjectCode
	 * @param templateId
	 * @param name
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findActivity(Integer workGroupId,String order,Integer sectionCode,
			Integer subjectCode,Integer templateId,String name,final Integer pageNo,final ServiceCallBack<Act> serviceCallBack) {
		// Only exceptions thrown while the map is built or inside postString itself reach the
		// catch below; there the stack trace is printed and the caller's callback is never
		// invoked, so the caller hears nothing.
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Every filter is put even when its argument is null, since HashMap accepts null
			// values; what postString does with a null entry is decided there, not here.
			map.put("order",order);
			map.put("pageNo",pageNo);
			map.put("workGroupId",workGroupId);
			// The page size comes from AppConstant.DEFAULT_PAGE_SIZE, while the page number is the
			// caller's and is echoed back in onSuccess.
			map.put("pageSize",AppConstant.DEFAULT_PAGE_SIZE);
			map.put("templateId",templateId);
			map.put("subjectCode",subjectCode);
			map.put("sectionCode",sectionCode);
			map.put("activityName",name);
			// Operation code 2001 is shared with findTodayActivity and findMyActivity; the three
			// requests differ only in which keys they put into the map.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2001", map, new BaseServiceCallBack<Act>(){
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Act> acts=null;
					// The list is parsed only for the success status; for any other status acts
					// stays null, yet onSuccess is still called, so callers must check the status
					// code before using the list.
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						acts = JSONArray.parseArray(result.getResult(), Act.class);
					}
					// pageNo is returned unchanged so the caller can match the reply to the page
					// it asked for, for example page 3 with a total size of 45 from the reply.
					serviceCallBack.onSuccess(result.getStatusCode(),acts,result.getTotalSize(),pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找今天的活动 2001
	 * @param workGroupId
	 * @param userId
	 * @param serviceCallBack
	 */
	public static void findTodayActivity(Integer workGroupId,Integer userId,final ServiceCallBack<Act> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Status 2, page 1 and a page size of 200 are fixed, so at most 200 items come back in
			// one reply and this request has no paging.
			map.put("activityStatus",2);
			map.put("workGroupId",workGroupId);
			map.put("userId",userId);
			map.put("pageNo",1);
			map.put("pageSize",200);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2001", map, new BaseServiceCallBack<Act>(){
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Act> acts=null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						acts = JSONArray.parseArray(result.getResult(), Act.class);
					}
					// Null is passed as the page number, because the request always asks for page
					// 1 and the caller gives none.
					serviceCallBack.onSuccess(result.getStatusCode(),acts,result.getTotalSize(),null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找我的活动
	 * @param userId
	 * @param order
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findMyActivity(Integer userId,String order,final Integer pageNo,final ServiceCallBack<Act> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("pageNo",pageNo);
			map.put("pageSize",AppConstant.DEFAULT_PAGE_SIZE);
			// Unlike findActivity, only the user, the order and paging are sent; the group,
			// section, subject, template and name keys are left out entirely.
			map.put("userId",userId);
			map.put("order",order);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2001", map, new BaseServiceCallBack<Act>(){
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Act> acts=null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						acts = JSONArray.parseArray(result.getResult(), Act.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(),acts,result.getTotalSize(),pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找活动详情 2023
	 * @param acticityId
	 * @param templateId
	 * @param userId
	 * @param serviceCallBack
	 */
	public static void findActivityDetail(Integer userId,Integer acticityId,Integer templateId,final ServiceCallBack<ActDetail> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Request keys go into the map verbatim, so renaming one, such as "acticityId",
			// changes what is posted.
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("userId",userId);
			// The callback's type argument is not ActDetail; both overrides take a plain Result,
			// so only the toBean call below decides the type that is delivered.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2023", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					ActDetail detail=null;
					// On any status other than success, detail stays null and the two-argument
					// onSuccess still runs, with no totals or page number.
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						detail=JsonUtils.toBean(result.getResult(), ActDetail.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(),detail);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞  2013
	 * @param acticityId
	 * @param templateId
	 * @param userId
	 * @param userName
	 * @param serviceCallBack
	 */
	public static void addLike(Integer acticityId,Integer templateId,Integer userId,String userName,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("userId",userId);
			map.put("userName",userName);
			// Code 2013 sends the user name along with the ids.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2013", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The reply text is handed on for every status, so deciding whether the like
					// was recorded is left to the caller.
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查是否已经赞    2017
	 * @param acticityId
	 * @param templateId
	 * @param userId
	 * @param serviceCallBack
	 */
	public static void findActivityLike(Integer acticityId,Integer templateId,Integer userId,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("userId",userId);
			// Code 2017 posts the same three ids as the like request, minus the user name.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2017", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The raw result string goes to the caller for every status; reading it as
					// liked or not liked happens in the caller.
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 2004 
	 * @param acticityId
	 * @param templateId
	 * @param linksId
	 * @param serviceCallBack
	 */
	public static void findActLinkDesc(Integer acticityId,Integer templateId,Integer linksId,final ServiceCallBack<Map<String, String>> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("linksId",linksId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2004", map, new BaseServiceCallBack<Map<String, String>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Unlike most methods here, a status other than success is turned into
					// onError, so the caller never sees that status code or any reply text.
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						// This map is a new local for the parsed reply; it shadows the request
						// map, which is not used again inside the callback.
						Map<String, String> map=JsonUtils.toMap(result.getResult());
						serviceCallBack.onSuccess(result.getStatusCode(),map);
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
	 * 判断是不是活动成员    2018
	 * @param acticityId
	 * @param templateId
	 * @param userId
	 * @param serviceCallBack
	 */
	public static void isActMember(Integer acticityId,Integer templateId,Integer userId,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("userId",userId);
			// Code 2018 posts the same three ids as the like check; only the operation code
			// differs.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2018", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The membership answer is the raw result text, passed on for every status.
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 拿到活动成员    2024
	 * @param acticityId
	 * @param templateId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findActMember(Integer acticityId,Integer templateId,final Integer pageNo,final ServiceCallBack<ActMember> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("pageNo",pageNo);
			map.put("pageSize",AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2024", map, new BaseServiceCallBack<ActMember>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The reply is parsed into a map before the status is checked, so the member
					// count below is read even when the status is not success.
					Map<String, Object> resultMap=JsonUtils.toMap(result.getResult());
					List<ActMember> members=null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						// The members entry is turned back into text by string concatenation
						// before being parsed as a list; if the key is absent, the text passed is
						// "null".
						members=JsonUtils.toList(resultMap.get("members")+"", ActMember.class);
					}
					// The count becomes text and is then parsed, for example 37 gives "37" and
					// then 37; a null map or a missing membersCount gives 0.
					serviceCallBack.onSuccess(result.getStatusCode(),members,resultMap==null||resultMap.get("membersCount")==null?0:Integer.parseInt(resultMap.get("membersCount")+""),pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取评论    2015
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findActivityCommentList(Integer memberLinkId,Integer acticityId,Integer templateId,Integer activityLinkId,final Integer pageNo,final ServiceCallBack<ActComment> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			// A null or zero memberLinkId is sent as an empty string, and any other value is sent
			// as the number itself, for example 0 becomes "" while 15 stays 15.
			if(memberLinkId!=null&&memberLinkId!=0){
				map.put("memberLinkId",memberLinkId);
			}else{
				map.put("memberLinkId","");
			}
			map.put("pageNo",pageNo);
			map.put("pageSize",AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2015", map, new BaseServiceCallBack<ActComment>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<ActComment> comments=null;
					// Every raw reply is written to the log at error level under the tag
					// "ActComment", before the status check.
					Log.e("ActComment",result.getResult());
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						comments=JsonUtils.toList(result.getResult(), ActComment.class);
					}
					// The total comes from the reply's total size, not from the length of the
					// parsed list, so it can exceed the page size.
					serviceCallBack.onSuccess(result.getStatusCode(),comments,result.getTotalSize(),pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 评论  2006
	 * @param memberLinkId
	 * @param forumId
	 * @param templateId
	 * @param categoryId
	 * @param topicContent
	 * @param userId
	 * @param userName
	 * @param serviceCallBack
	 */
	public static void saveActivityLinkComment(Integer memberLinkId,Integer forumId,Integer templateId,Integer categoryId,String topicContent,Integer userId,String userName,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Same memberLinkId rule as the comment list: null or 0 becomes an empty string.
			if(memberLinkId!=null&&memberLinkId!=0){
				map.put("memberLinkId",memberLinkId);
			}else{
				map.put("memberLinkId","");
			}
			map.put("forumId",forumId);
			map.put("templateId",templateId);
			map.put("categoryId",categoryId);
			map.put("topicContent",topicContent);
			map.put("userId",userId);
			map.put("userName",userName);
			// Code 2006 posts the topic content along with the forum, category and user fields.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2006", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Any status goes on: the caller reports one other than "200".
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取话题回复信息     2016
	 * 
	 */
	public static void findActivityReplyCommentList(Integer memberLinkId,Integer acticityId,Integer templateId,Integer activityLinkId,Integer topicId,
			final Integer pageNo,final ServiceCallBack<Result> serviceCallBack) {
		// Unlike the other methods, this one has no try block, so an exception thrown while
		// building the request or inside postString propagates to the caller.
		Map<String, Object> map=new HashMap<String, Object>();
		if(memberLinkId!= null&&memberLinkId!=0){
			map.put("memberLinkId",memberLinkId);
		}else{
			map.put("memberLinkId","");
		}
		map.put("acticityId",acticityId);
		map.put("templateId",templateId);
		map.put("activityLinkId",activityLinkId);
		map.put("topicId",topicId);
		map.put("pageNo",pageNo);
		map.put("pageSize",AppConstant.DEFAULT_PAGE_SIZE);
		ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2016", map, new BaseServiceCallBack<Map<String, Object>>(){

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				serviceCallBack.onError();
			}

			@Override
			public void onSuccess(Result result) {
				// The whole Result is passed on, so the status check, parsing the reply text and
				// reading totals are all left to the caller.
				serviceCallBack.onSuccess(result.getStatusCode(),result);
			}
		});
	}
	
	/**
	 * 回复    2008
	 * @param forumId
	 * @param templateId
	 * @param categoryId
	 * @param replyContent
	 * @param topicId
	 * @param userId
	 * @param userName
	 * @param serviceCallBack
	 */
	public static void saveActivityLinkReplyComment(Integer memberLinkId,Integer forumId,Integer templateId,Integer categoryId,String replyContent,Integer topicId,Integer userId,String userName,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Same memberLinkId rule: null or 0 is sent as an empty string.
			if(memberLinkId!=null&&memberLinkId!=0){
				map.put("memberLinkId",memberLinkId);
			}else{
				map.put("memberLinkId","");
			}
			map.put("forumId",forumId);
			map.put("templateId",templateId);
			map.put("categoryId",categoryId);
			map.put("replyContent",replyContent);
			map.put("topicId",topicId);
			map.put("userId",userId);
			map.put("userName",userName);
			// Code 2008 adds the topic id and reply content to the fields of a comment post.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2008", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Any status goes on: the caller reports one other than "200".
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除回复  2035
	 * @param postId
	 * @param serviceCallBack
	 */
	public static void delCommentReply(Integer postId,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Only the post id is sent; nothing else identifies the reply to remove.
			map.put("postId",postId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2035", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Any status goes on: the caller reports one other than "200".
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找附件     2011
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param serviceCallBack
	 */
	public static void findActivityLinkAttachment(Integer memberLinkId,Integer acticityId,Integer templateId,Integer activityLinkId,final ServiceCallBack<List<Attachment>> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Same memberLinkId rule: null or 0 is sent as an empty string, and other values are
			// sent unchanged.
			if(memberLinkId!=null&&memberLinkId!=0){
				map.put("memberLinkId",memberLinkId);
			}else{
				map.put("memberLinkId","");
			}
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2011", map, new BaseServiceCallBack<Attachment>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Attachment> attachments=null;
					// Only a success status yields a parsed list; otherwise null is delivered, and
					// this two-argument onSuccess carries no total and no page number.
					if(result.getStatusCode().equals(AppConstant.SUCCESS_STATUS_CODE)){
						attachments=JsonUtils.toList(result.getResult(), Attachment.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(),attachments);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找视频   2012
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param userId
	 * @param serviceCallBack
	 */
	public static void findActivityLinkVideo(Integer acticityId,Integer templateId,Integer activityLinkId,Integer userId,final ServiceCallBack<List<Video>> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			// Besides the activity and link ids, the video request also sends the user id.
			map.put("userId",userId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2012", map, new BaseServiceCallBack<Video>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<Video> videos=null;
					// As with attachments, any status other than success delivers a null list and
					// no paging data.
					if(result.getStatusCode().equals(AppConstant.SUCCESS_STATUS_CODE)){
						videos=JsonUtils.toList(result.getResult(), Video.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(),videos);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新观看视频的时间   2019
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param userId
	 * @param studyLinkId
	 * @param alreadyVideoTime
	 * @param videoId
	 * @param serviceCallBack
	 */
	public static void updateVideoTime(Integer acticityId,Integer templateId,Integer activityLinkId,Integer userId,Integer studyLinkId,Integer alreadyVideoTime,String videoId,Integer courseId,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			map.put("userId",userId);
			map.put("studyLinkId",studyLinkId);
			// The watched time and the ids are sent exactly as given; this method does no
			// conversion or checking of them.
			map.put("alreadyVideoTime",alreadyVideoTime);
			map.put("videoId",videoId);
			map.put("courseId",courseId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2019", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Every reply's status and result are logged at error level under the tag
					// "studyLinkId"; the result text is then passed on unchanged for any status.
					Log.e("studyLinkId","statusCode = "+result.getStatusCode()+",studyLinkId = "+result.getResult());
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找作业    2009
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findActivityLinkHomework(Integer acticityId,Integer templateId,Integer activityLinkId,Integer pageNo,final ServiceCallBack<HomeWork> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			map.put("pageNo",pageNo);
			map.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			// pageNo is not declared final, but it is never reassigned, so the anonymous callback
			// can still read it to echo it back.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2009", map, new BaseServiceCallBack<HomeWork>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<HomeWork> homeworks=null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						homeworks=JSONArray.parseArray(result.getResult(), HomeWork.class);
					}
					serviceCallBack.onSuccess(result.getStatusCode(),homeworks,result.getTotalSize(),pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找我的作业    2007
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param pageNo
	 * @param serviceCallBack
	 */
	public static void findActivityLinkMyHomework(Integer acticityId,Integer templateId,Integer activityLinkId,Integer creatorId,String userName,Integer pageNo,final ServiceCallBack<HomeWork> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			// Only creatorId is sent; userName is not posted and is used only to fill the parsed
			// items below.
			map.put("creatorId",creatorId);
			map.put("pageNo",pageNo);
			map.put("pageSize", AppConstant.DEFAULT_PAGE_SIZE);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2007", map, new BaseServiceCallBack<HomeWork>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					List<HomeWork> homeworks=null;
					if(AppConstant.SUCCESS_STATUS_CODE.equals(result.getStatusCode())){
						homeworks=JSONArray.parseArray(result.getResult(), HomeWork.class);
						// Each parsed homework gets creatorId as its user id and userName as its
						// nickname, so every item in the page shows the requested creator,
						// whatever the reply held.
						for(HomeWork h:homeworks){
							h.setUserId(creatorId);
							h.setNickname(userName);
						}
					}
					serviceCallBack.onSuccess(result.getStatusCode(),homeworks,result.getTotalSize(),pageNo);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交作业   2014
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param resultVos
	 * @param userId
	 * @param userName
	 * @param serviceCallBack
	 */
	public static void addWork(Integer acticityId,Integer templateId,Integer activityLinkId,String submitTitle,String submitContent,List<ResultVo> resultVos,Integer userId,String userName,final ServiceCallBack<String> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			map.put("submitTitle",submitTitle);
			map.put("submitContent",submitContent);
			// The ResultVo list is put into the map as the list object itself; this method does no
			// conversion of its own, and how it is posted depends on postString.
			map.put("fileVoJson",resultVos);
			map.put("userId",userId);
			map.put("userName",userName);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2014", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Any status goes on: the caller reports one other than "200".
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找作业详情   2010
	 * @param acticityId
	 * @param templateId
	 * @param activityLinkId
	 * @param submitId
	 * @param serviceCallBack
	 */
	public static void findActHomeworkView(Integer acticityId,Integer templateId,Integer activityLinkId,Integer submitId,final ServiceCallBack<Result> serviceCallBack) {
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("acticityId",acticityId);
			map.put("templateId",templateId);
			map.put("activityLinkId",activityLinkId);
			map.put("submitId",submitId);
			// The submit id picks which submission is requested, along with the activity, template
			// and link ids.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2010", map, new BaseServiceCallBack<Map<String, Object>>(){

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// The whole Result goes to the caller for every status, leaving the status
					// check and parsing to the caller.
					serviceCallBack.onSuccess(result.getStatusCode(),result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查找分类    2020
	 * @param serviceCallBack
	 */
	public static void findCriteria(final ServiceCallBack<Map> serviceCallBack){
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Code 2020 posts an empty map, so no filters are sent.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2020", map, new BaseServiceCallBack<Map<String, Object>>(){
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// On a status other than success, neither onSuccess nor onError is called, so
					// the caller gets no answer at all.
					if(result.getStatusCode().equals(AppConstant.SUCCESS_STATUS_CODE)){
						Map<String, Object> map=JsonUtils.toMap(result.getResult());
						serviceCallBack.onSuccess(result.getStatusCode(),map);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除活动    2042
	 * @param actId
	 * @param serviceCallBack
	 */
	public static void delAct(Integer actId,final ServiceCallBack<String> serviceCallBack){
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			// Only the activity id is sent with code 2042.
			map.put("actId",actId);
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2042", map, new BaseServiceCallBack<Map<String, Object>>(){
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Any status goes on: the caller reports one other than "200".
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加子活动   2043
	 * @param actId
	 * @param name
	 * @param desc
	 * @param linkTypeId
	 * @param requireNum
	 * @param serviceCallBack
	 */
	public static void addActLink(Integer actId,String name,String desc,Integer linkTypeId,Integer requireNum,final ServiceCallBack<String> serviceCallBack){
		try {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("actId",actId);
			map.put("name",name);
			map.put("desc",desc);
			map.put("linkTypeId",linkTypeId);
			map.put("requireNum",requireNum);
			// Code 2043 sends the name, description, link type and required number exactly as
			// given, with no checks here.
			ServiceRequestUtil.postString(RemoteInterfaceURL.getFindActivityUrl(), "2043", map, new BaseServiceCallBack<Map<String, Object>>(){
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
					serviceCallBack.onError();
				}

				@Override
				public void onSuccess(Result result) {
					// Any status goes on: the caller reports one other than "200".
					serviceCallBack.onSuccess(result.getStatusCode(),result.getResult());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
