/*
 * Sends every business call as a form POST with two fields. The first is code; the second is
 * params, the whole argument map serialized by JsonUtils.toJson. Transport errors reach
 * callBack.onError with their exception. A body that reaches onResponse is parsed into a Result
 * and handed to onSuccess, so the callers check the status codes.
 */
package cn.com.ixletec.service.base;

import cn.com.ixletec.entity.Result;
import cn.com.ixletec.util.JsonUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 按业务代码调用服务端接口：以表单提交业务代码 code 和 JSON 格式的参数 params，返回 Result
 */
public class ServiceRequestUtil {

	public static void postString(String url, String code, Map<String, Object> params,
			final BaseServiceCallBack<?> callBack) {
		OkHttpUtils.post().url(url).addParams("code", code).addParams("params", JsonUtils.toJson(params)).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						callBack.onError(e);
					}

					@Override
					public void onResponse(String response, int id) {
						callBack.onSuccess(JsonUtils.toBean(response, Result.class));
					}
				});
	}
}
