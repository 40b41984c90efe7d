package cn.com.ixletec.util;

public class TimeUtil {
	/**
	 * 作用：根据时长返回  时间
	 * @param oriTime 时长
	 * @return
	 */
	public static String getFormatTime(long oriTime) {
		// Minutes are not capped at 60. For example, 125000 ms gives "02:05" and 3720000 ms gives
		// "62:00".
		long s = oriTime / 1000;
		long m = s / 60;
		s %= 60;

		return getFillZero(m) + ":" + getFillZero(s);
	}
	/**
	 * 作用：小于10时在前面补零
	 * @param oriTime 数值
	 * @return
	 */
	public static String getFillZero(long oriTime) {
		// Pads any value below 10 to at least two characters.
		if (oriTime < 10) {
			return 0 + String.valueOf(oriTime);
		} else {
			return "" + oriTime;
		}
	}
}
