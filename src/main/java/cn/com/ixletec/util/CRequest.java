/*
 * Splits the part of a URL after its first '?' into a map of raw name and value strings.
 */
package cn.com.ixletec.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析地址中的参数
 */
public class CRequest {

	/**
	 * 取出地址 ? 之后的参数，如 a.html?id=1&name=x 得到 {id=1, name=x}。
	 * 参数名保留大小写，参数值不做解码；没有参数时返回空的 Map
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		if (url == null || url.indexOf('?') < 0) {
			return mapRequest;
		}
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				mapRequest.put(pair, "");
			} else {
				// A later duplicate overwrites an earlier one, and a value keeps any further '='.
				// For example a?x=1&x=b=c gives {x=b=c}, and a?id=1#top gives id=1#top.
				mapRequest.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return mapRequest;
	}
}
