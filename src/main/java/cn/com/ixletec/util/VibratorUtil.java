/*
 * Vibrates the device once for the given number of milliseconds through the system vibrator
 * service.
 */
package cn.com.ixletec.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 手机震动提示
 */
public class VibratorUtil {

	public static void Vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		// The app needs the VIBRATE permission for this call.
		vib.vibrate(milliseconds);
	}
}
