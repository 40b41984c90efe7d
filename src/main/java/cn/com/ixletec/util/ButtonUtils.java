/*
 * Shared click debouncer: true means within 2000 ms of the last accepted click, and only accepted
 * clicks reset that window.
 */
package cn.com.ixletec.util;

/**
 * 防止多次点击
 */
public class ButtonUtils {
	private static long lastClickTime;
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if ( time - lastClickTime < 2000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
