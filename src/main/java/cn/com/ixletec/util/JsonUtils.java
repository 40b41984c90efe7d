/*
 * Wraps fastjson for turning objects into JSON text and parsing JSON back into beans, lists or
 * maps. A static block sets fastjson's process-wide default date format, which toJson then applies
 * to Date fields.
 */
package cn.com.ixletec.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

/**
 * JSON 转换工具（fastjson）
 */
public class JsonUtils {

	static {
		// This is a global fastjson setting, so it also changes date output for any other fastjson
		// call in the process.
		JSON.DEFFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	}

	public static String toJson(Object object) {
		return JSON.toJSONString(object, SerializerFeature.WriteDateUseDateFormat);
	}

	public static <T> T toBean(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static <T> List<T> toList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}

	@SuppressWarnings("rawtypes")
	public static Map toMap(String json) {
		return JSON.parseObject(json);
	}
}
