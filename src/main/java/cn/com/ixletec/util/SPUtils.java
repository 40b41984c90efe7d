/*
 * Stores and reads int values under string keys in one private SharedPreferences file, which both
 * methods share.
 */
package cn.com.ixletec.util;

import android.content.Context;

/**
 * SharedPreferences 存取工具（整数值）
 */
public class SPUtils {

	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, int value) {
		// commit writes synchronously; its boolean result is ignored.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public static int get(Context context, String key, int defaultValue) {
		// Returns defaultValue when the key has never been stored.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}
}
