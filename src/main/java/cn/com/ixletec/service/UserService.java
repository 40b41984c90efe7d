/*
 * Static client methods for the user, passport, personal-statistics, version, feedback and
 * notification endpoints. Each one builds a single HTTP request with OkHttpUtils, sends it
 * asynchronously and reports back through the ServiceCallBack it was given. Every method returns
 * right after enqueuing, and its result arrives later in a StringCallback. A failure reported by
 * OkHttpUtils goes to onError() with no details, and a delivered body goes to onSuccess. Most
 * handlers read a JSON envelope with statusCode and result keys, turn both into text and convert
 * result into the target type. The passport check, registration and reset calls instead pass the
 * raw body through with AppConstant.SUCCESS_STATUS_CODE; the class holds no state, so calls need
 * no particular order.
 */
package cn.com.ixletec.service;

import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.AppVersion;
import cn.com.ixletec.entity.Dictionary;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.vo.OmpUserVo;
import cn.com.ixletec.vo.PersonalVo;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 项目名称：research
 * 类名称：UserService 
 * 类描述：用户相关
 */
public class UserService
{
    /**
     * 方法名称：doLogin 
     * 方法描述：登录
     * @param username  用户名
     * @param password 密码
     */
	public static void doLogin(String username, String password, final ServiceCallBack<RestUser> serviceCallBack)
	{
		// Only exceptions raised while building the URL or enqueuing the request land in the catch
		// below. Such an exception is printed and the callback is never called, so a caller
		// waiting on it gets no answer. The handlers run after this method has returned, so they
		// are outside this try.
		try
		{
			String url = RemoteInterfaceURL.getUserUrl() + "/login";
			// Credentials are sent as form parameters of a POST. Calling execute with a callback
			// enqueues the call and returns at once.
			OkHttpUtils.post().url(url).addParams("username", username).addParams("password", password).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					// The exception is dropped here, so callers learn only that the request
					// failed.
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					// The status is forced through text and back: a value of 200 becomes "200" and
					// parses to 200. A missing key becomes the text null, parseInt then throws,
					// and onSuccess is not reached.
					Integer statusCode = Integer.parseInt("" + map.get("statusCode"));
					String result = "" + map.get("result");
					RestUser restUser = new RestUser();
					// result is parsed again from its text form into userMap. Its code field
					// decides how the RestUser is filled.
					Map userMap = JsonUtils.toMap(result);
					restUser.setCode("" + userMap.get("code"));
					// code is compared as text, so it must render as exactly 10. In that branch
					// every field is copied by hand, and id and loginNameType must hold integer
					// text: an id of 42 gives userId 42, while a missing id becomes the text null
					// and parseInt throws.
					if ("10".equals(restUser.getCode()))
					{
						// Absent string fields end up as the text null rather than Java null,
						// because each value is concatenated onto an empty string.
						restUser.setEmail("" + userMap.get("email"));
						restUser.setGendar("" + userMap.get("gendar"));
						restUser.setUserId(Integer.parseInt("" + userMap.get("id")));
						restUser.setLastLoginTime("" + userMap.get("lastLoginTime"));
						restUser.setLoginName("" + userMap.get("loginName"));
						restUser.setLoginNameType(Integer.parseInt("" + userMap.get("loginNameType")));
						restUser.setName("" + userMap.get("name"));
						restUser.setWorkunit("" + userMap.get("workunit"));
					}
					else
					{
						// For any other code, the whole result text is bound to RestUser by
						// JsonUtils instead of being copied field by field.
						restUser = JsonUtils.toBean(result, RestUser.class);
					}
					// The callback receives the status as text again, together with whichever
					// RestUser was built above.
					serviceCallBack.onSuccess("" + statusCode, restUser);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    /**
     * 方法名称：getUser 
     * 方法描述：获取用户信息
     * @param userId 用户id
     */
    public static void getUser(final Integer userId,final ServiceCallBack<OmpUserVo> serviceCallBack)
    {
    	// Same shape as doLogin: the try covers only request setup, and the handlers below run
    	// later.
    	try
		{
			String url = RemoteInterfaceURL.getUserUrl() + "/getUser";
			// userId is concatenated into the query string, so a null Integer is sent as the text
			// null.
			OkHttpUtils.get().url(url).addParams("userId", "" + userId).build().execute(new StringCallback()
			{
				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					// statusCode stays as text here, so a missing key is passed on as the text
					// null instead of failing.
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					// A missing result reaches toBean as the text null, and what the conversion
					// yields then depends on JsonUtils.
					OmpUserVo vo = JsonUtils.toBean(result, OmpUserVo.class);
					serviceCallBack.onSuccess(statusCode, vo);
				}

				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：getPersonalStatisitics 
     * 方法描述：个人信息统计
     * @param userId 用户id
     */
    public static void getPersonalStatisitics(Integer userId,final ServiceCallBack<PersonalVo> serviceCallBack)
    {
    	try
		{
			// The endpoint and the statisticURL parameter are both built from getPersonalUrl. The
			// server is therefore handed a second address on the same base, ending in /statistic,
			// alongside the user id.
			String url = RemoteInterfaceURL.getPersonalUrl() + "/personalStatisitics";
			OkHttpUtils.get().url(url).addParams("userId", "" + userId)
					.addParams("statisticURL", RemoteInterfaceURL.getPersonalUrl() + "/statistic").build().execute(new StringCallback()
					{
						@Override
						public void onError(Call call, Exception e, int id)
						{
							serviceCallBack.onError();
						}

						@Override
						public void onResponse(String response, int id)
						{
							Map map = JsonUtils.toMap(response);
							String statusCode = "" + map.get("statusCode");
							String result = "" + map.get("result");
							// result is bound to PersonalVo, and the status is passed on unchanged
							// as text.
							PersonalVo vo = JsonUtils.toBean(result, PersonalVo.class);
							serviceCallBack.onSuccess(statusCode, vo);
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：getPassword 
     * 方法描述：获取用户密码信息
     * @param userId 用户ID
     * @param username 用户名称
     */
    public static void getPassword(Integer userId, String username, final ServiceCallBack<OmpUserVo> serviceCallBack)
    {
    	try
		{
			// This longer path is appended to getUserUrl like the other user calls. userId and
			// username travel in the query string of a GET.
			String url = RemoteInterfaceURL.getUserUrl() + "/manage/user/info/getPassword";
			OkHttpUtils.get().url(url).addParams("userId", "" + userId).addParams("username", username).build().execute(new StringCallback()
			{
				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					// The reply is read into OmpUserVo, the same type that getUser delivers.
					OmpUserVo vo = JsonUtils.toBean(result, OmpUserVo.class);
					serviceCallBack.onSuccess(statusCode, vo);
				}

				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：checkVersion 
     * 方法描述：检查版本
     * @param versionCode 当前版本号
     */
    public static void checkVersion(String versionCode, final ServiceCallBack<AppVersion> serviceCallBack)
    {
    	try
		{
			// getCheckVersionUrl is used as the full address, with no path appended.
			String url = RemoteInterfaceURL.getCheckVersionUrl();
			// appId is a fixed value sent on every call, and versionCode is sent as given.
			OkHttpUtils.get().url(url).addParams("versionCode", versionCode).addParams("appId", "2").build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					// appVersion stays null unless result is non-blank, so callers can receive a
					// null bean together with a status. Because result was built by concatenation,
					// a missing key reaches this check as the text null rather than an empty
					// string.
					AppVersion appVersion = null;
					if (StringUtils.isNotBlank(result))
					{
						appVersion = JsonUtils.toBean(result, AppVersion.class);
					}
					serviceCallBack.onSuccess(statusCode, appVersion);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：checkExistsMobile 
     * 方法描述：检查手机号码是否已注册
     * @param phone 手机号
     */
    public static void checkExistsMobile(String phone,final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getUserUrl() + "/checkExistsMobile";
			// The phone number goes in the query string. The reply's result is returned untouched
			// as text, for the caller to interpret.
			OkHttpUtils.get().url(url).addParams("phone", phone).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					serviceCallBack.onSuccess(statusCode, result);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：getValidateCode 
     * 方法描述：获取验证码
     * @param phone 手机
     */
    public static void getValidateCode(String phone,final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// Uses the same path and handler as getValidateCodeNoCheck, but this variant sends
			// only the phone number, without a token.
			String url = RemoteInterfaceURL.getUserUrl() + "/getValidateCode";
			OkHttpUtils.get().url(url).addParams("phone", phone).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					serviceCallBack.onSuccess(statusCode, result);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：getValidateCodeNoCheck 
     * 方法描述：获取验证码，附带token
     * @param phone 手机号
     * @param token token
     */
    public static void getValidateCodeNoCheck(String phone, String token,final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// Shares the /getValidateCode path with getValidateCode. The only difference in the
			// request is the extra token parameter.
			String url = RemoteInterfaceURL.getUserUrl() + "/getValidateCode";
			OkHttpUtils.get().url(url).addParams("phone", phone).addParams("token", token).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					serviceCallBack.onSuccess(statusCode, result);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：checkValidateCode 
     * 方法描述：检查用户输入的验证码是否正确
     * @param phone 手机号
     * @param validateCode 验证码
     */
    public static void checkValidateCode(String phone, String validateCode,final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getUserUrl() + "/checkValidateCode";
			// Phone and code are sent together in one GET, and the server's verdict comes back as
			// the raw result text.
			OkHttpUtils.get().url(url).addParams("phone", phone).addParams("validateCode", validateCode).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					serviceCallBack.onSuccess(statusCode, result);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：registerUser 
     * 方法描述：注册用户
     * @param realName 真实姓名
     * @param passWord 密码
     * @param phone 手机号
     * @param validateCode 验证码
     */
    public static void registerUser(String realName, String passWord, String phone, String validateCode,final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getUserUrl() + "/registerUser";
			// Registration data is posted as form parameters. The key is spelled passWord here,
			// while doLogin sends password.
			OkHttpUtils.post().url(url).addParams("realName", realName).addParams("passWord", passWord).addParams("phone", phone)
					.addParams("validateCode", validateCode).build().execute(new StringCallback()
					{
						@Override
						public void onError(Call call, Exception e, int id)
						{
							serviceCallBack.onError();
						}

						@Override
						public void onResponse(String response, int id)
						{
							Map map = JsonUtils.toMap(response);
							String statusCode = "" + map.get("statusCode");
							String result = "" + map.get("result");
							// Only the result text is handed on, and no bean is built.
							serviceCallBack.onSuccess(statusCode, result);
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：checkLoginForQq 
     * 方法描述：QQ检查是否登录过
     * @param openid openid
     */
    public static void checkLoginForQq(String openid, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// Passport calls like this one skip the envelope parsing and pass the body through as
			// it is.
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/qq/checkLogin";
			OkHttpUtils.get().url(url).addParams("openid", openid).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					// The status handed to the callback is always AppConstant.SUCCESS_STATUS_CODE,
					// whatever the body says. Callers must inspect the raw response to learn the
					// outcome.
					serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：checkLoginForSina 
     * 方法描述：新浪微博检查是否登录过
     * @param openId openid
     */
    public static void checkLoginForSina(String openId, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// Identical to checkLoginForQq except for the weibo path. The argument is still sent
			// under the key openid.
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/weibo/checkLogin";
			OkHttpUtils.get().url(url).addParams("openid", openId).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：checkLoginForWechat 
     * 方法描述：微信检查是否登录过
     * @param openId openid
     */
    public static void checkLoginForWechat(String openId, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// Same as the other checkLogin calls, but on the weixin path.
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/weixin/checkLogin";
			OkHttpUtils.get().url(url).addParams("openid", openId).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：getUidByAccessToken 
     * 方法描述：获取unionid
     * @param accesstoken 腾讯返回的accesstoken
     */
    public static void getUidByAccessToken(String accesstoken, final ServiceCallBack<Map<String, Object>> serviceCallBack)
    {
    	try
		{
			// This call goes to the host from getQqGraphUrl rather than to the app's own servers.
			// unionid is a fixed flag sent on every call.
			String url = RemoteInterfaceURL.getQqGraphUrl() + "/oauth2.0/me";
			OkHttpUtils.get().url(url).addParams("access_token", accesstoken).addParams("unionid", "1").build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					// The body wraps a JSON object in parentheses, so only the text between the
					// first ( and the first ) is kept: for x({"a":"b"}); json becomes {"a":"b"}.
					// With no ( the start falls back to index 0, and with no ) the end index is
					// -1, so substring throws inside this handler.
					String json = response.substring(response.indexOf("(") + 1, response.indexOf(")"));
					Map<String, Object> map = JsonUtils.toMap(json);
					// The parsed map is delivered with the constant success status, so callers
					// look up the keys they need in the map themselves.
					serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, map);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：registerUserForQq 
     * 方法描述：QQ用户注册
     * @param openId 腾讯返回的openId
     * @param nickName 用户昵称
     * @param gender 性别
     * @param mobile 手机号
     * @param msgCode 短信验证码
     */
    public static void registerUserForQq(String openId, String nickName, String gender, String mobile, String msgCode, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/qq";
			// All five values, including the SMS code, go in the query string of a GET. The key
			// names are lower-case (nickname, msgcode), unlike the method's parameter names.
			OkHttpUtils.get().url(url).addParams("openid", openId).addParams("nickname", nickName).addParams("gender", gender)
					.addParams("mobile", mobile).addParams("msgcode", msgCode).build().execute(new StringCallback()
					{
						@Override
						public void onError(Call call, Exception e, int id)
						{
							serviceCallBack.onError();
						}

						@Override
						public void onResponse(String response, int id)
						{
							// As with the other passport calls, the raw body is returned under the
							// constant success status.
							serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

    }
    
    /**
     * 方法名称：registerUserForSinaWeibo 
     * 方法描述：新浪微博用户注册
     * @param openId 微博返回的openId
     * @param nickName 用户昵称
     * @param gender 性别
     * @param mobile 手机号
     * @param msgCode 短信验证码
     */
    public static void registerUserForSinaWeibo(String openId, String nickName, String gender, String mobile, String msgCode, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/weibo";
			// Same parameters and handling as registerUserForQq; only the path segment differs.
			OkHttpUtils.get().url(url).addParams("openid", openId).addParams("nickname", nickName).addParams("gender", gender)
					.addParams("mobile", mobile).addParams("msgcode", msgCode).build().execute(new StringCallback()
					{
						@Override
						public void onError(Call call, Exception e, int id)
						{
							serviceCallBack.onError();
						}

						@Override
						public void onResponse(String response, int id)
						{
							serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：registerUserForWeixin 
     * 方法描述：微信用户注册
     * @param openId 微信服务器返回的openId
     * @param nickName 用户昵称
     * @param gender 性别
     * @param mobile 手机号
     * @param msgCode 短信验证码
     */
    public static void registerUserForWeixin(String openId, String nickName, String gender, String mobile, String msgCode, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/weixin";
			// Same again on the weixin path: the three third-party registration methods differ
			// only in their URL.
			OkHttpUtils.get().url(url).addParams("openid", openId).addParams("nickname", nickName).addParams("gender", gender)
					.addParams("mobile", mobile).addParams("msgcode", msgCode).build().execute(new StringCallback()
					{
						@Override
						public void onError(Call call, Exception e, int id)
						{
							serviceCallBack.onError();
						}

						@Override
						public void onResponse(String response, int id)
						{
							serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：checkMobile 
     * 方法描述：检查当前手机号是否已经注册
     * @param mobile 手机号码
     */
    public static void checkMobile(String mobile, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// Passport-side counterpart of checkExistsMobile. The number goes under the key
			// mobile, and the raw body comes back unparsed.
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/checkMobile";
			OkHttpUtils.get().url(url).addParams("mobile", mobile).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：resetPwd 
     * 方法描述：重置密码
     * @param mobile 手机号
     * @param msgCode 验证码
     * @param newPassWord 新密码
     */
    public static void resetPwd(String mobile, String msgCode, String newPassWord, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getPassPortUrl() + "/login/thirdparty/api/resetpwd";
			// Sent as a POST form with the keys mobile, msgcode and password. Whether the reset
			// succeeded shows only in the raw body, since the status passed on is the constant.
			OkHttpUtils.post().url(url).addParams("mobile", mobile).addParams("msgcode", msgCode).addParams("password", newPassWord).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					serviceCallBack.onSuccess(AppConstant.SUCCESS_STATUS_CODE, response);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：sendFeedback 
     * 方法描述：发送反馈意见
     * @param userId 用户id
     * @param nickName 用户名称
     * @param feedback 反馈内容
     */
    public static void sendFeedback(String userId, String nickName, String feedback, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// getFeedback supplies the base address and /add the action. userId is taken as text
			// here, unlike the Integer used by the other methods.
			String url = RemoteInterfaceURL.getFeedback() + "/add";
			// clientStatus is a fixed value sent with every feedback, and the other fields are
			// posted as given.
			OkHttpUtils.post().url(url).addParams("userId", userId).addParams("nickName", nickName).addParams("clientStatus", "1").addParams("feedback", feedback).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					serviceCallBack.onSuccess(statusCode, result);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：getProfessional 
     * 方法描述：获取职称
     */
    public static void getProfessional(final ServiceCallBack<Dictionary> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getUserUrl() + "/getProfessional";
			// No parameters are sent, and the whole list comes back in one reply.
			OkHttpUtils.get().url(url).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					// result is read as a JSON array of Dictionary entries.
					List<Dictionary> titles = JsonUtils.toList(result, Dictionary.class);
					// The list goes through the four-argument onSuccess with the two trailing
					// arguments null, not the two-argument form used elsewhere in this class.
					serviceCallBack.onSuccess(statusCode, titles, null, null);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：updateUserInfo 
     * 方法描述：修改用户信息
     * @param userId 用户id
     * @param name 用户姓名
     * @param gender 性别
     * @param title 职称
     */
    public static void updateUserInfo(Integer userId, String name, String gender, String title, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			String url = RemoteInterfaceURL.getUserUrl() + "/updateUserInfo";
			// All four fields are sent together in the query string of a GET, so every call sends
			// each field. userId becomes text by concatenation, so a null id is sent as the text
			// null.
			OkHttpUtils.get().url(url).addParams("userId", "" + userId).addParams("name", name).addParams("gender", gender).addParams("title", title).build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					serviceCallBack.onSuccess(statusCode, result);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * 方法名称：updateNotifyStatistics 
     * 方法描述：更新通知已读
     * @param userId 用户id
     * @param notifyIds 阅读的id
     */
    public static void updateNotifyStatistics(Integer userId, Integer[] notifyIds, final ServiceCallBack<String> serviceCallBack)
    {
    	try
		{
			// The id list is built with a comma both before and after each id: {3, 7} gives
			// ",3,7,", and an empty array gives just ",".
			StringBuilder idBuilder = new StringBuilder(",");
			// A null array throws here inside the try, so the stack trace is printed and the
			// callback is never called. A null element is written as the text null.
			for (Integer notifyId : notifyIds)
			{
				idBuilder.append(notifyId + ",");
			}
			String url = RemoteInterfaceURL.getNotifyUrl() + "/addread";
			// The joined ids travel as one notifyId parameter, next to a fixed clientStatus value.
			OkHttpUtils.get().url(url).addParams("userId", "" + userId).addParams("notifyId", idBuilder.toString()).addParams("clientStatus", "1").build().execute(new StringCallback()
			{
				@Override
				public void onError(Call call, Exception e, int id)
				{
					serviceCallBack.onError();
				}

				@Override
				public void onResponse(String response, int id)
				{
					Map map = JsonUtils.toMap(response);
					String statusCode = "" + map.get("statusCode");
					String result = "" + map.get("result");
					serviceCallBack.onSuccess(statusCode, result);
				}
			});
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
}
