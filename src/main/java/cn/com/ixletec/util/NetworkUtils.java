/*
 * Reports whether the device is connected over WiFi, over a mobile network or neither. It asks the
 * ConnectivityManager for the active network and maps that network's type to one of three int
 * constants.
 */
package cn.com.ixletec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class NetworkUtils {

	/** 无网络或未知 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	/** 移动网络 */
	public static final int NETWORK_MOBILE = 5;

	/**
	 * 当前网络类型：0 无网络，1 WiFi，5 移动网络
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both end up as NETWORK_NONE.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_WIFI;
		}
		// A connected network of any other type, such as Ethernet, also reports NETWORK_NONE.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_NONE;
	}
}
