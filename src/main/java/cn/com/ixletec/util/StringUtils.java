/*
 * Null-safe string checks: blank tests and an 11-digit mobile-number pattern.
 */
package cn.com.ixletec.util;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isBlank(String str) {
		// Whitespace-only strings such as "  " count as blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 是否为手机号：1 开头的 11 位数字
	 */
	public static boolean isPhoneNum(String str) {
		// matches requires the whole string to fit, so "13800138000" passes but surrounding spaces
		// or a "+86" prefix fail.
		return str != null && str.matches("1\\d{10}");
	}
}
