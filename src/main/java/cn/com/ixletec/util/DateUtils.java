/*
 * Static date helpers that format and parse with a new SimpleDateFormat per call, in the default
 * locale and time zone, so no formatter is shared between threads. A seconds-to-h:m:s formatter is
 * included.
 */
package cn.com.ixletec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具：日期与字符串互转、刷新时间、秒数转时长
 */
public class DateUtils {

	/**
	 * 按格式把日期转为字符串，日期为 null 时返回 null
	 */
	public static String convertDateToString(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 按格式把字符串转为日期，为空或格式不对（如 "null"）时返回 null
	 */
	public static Date convertStringToDate(String str, String pattern) {
		if (str == null) {
			return null;
		}
		try {
			// parse reads from the start of the string and throws ParseException when nothing
			// matches; that exception is turned into null here.
			return new SimpleDateFormat(pattern).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 刷新时间的显示文字，如 2016-05-01 10:30
	 */
	public static String getTime(long time) {
		return convertDateToString(new Date(time), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 秒数转为 时:分:秒，如 3725 秒为 01:02:05，null 为 00:00:00
	 */
	public static String secToTime(Integer seconds) {
		long s = seconds == null ? 0 : seconds;
		long h = s / 3600;
		// For example 86399 gives h = 23, then 3599 / 60 gives m = 59, and s becomes 59.
		long m = s % 3600 / 60;
		s %= 60;
		return TimeUtil.getFillZero(h) + ":" + TimeUtil.getFillZero(m) + ":" + TimeUtil.getFillZero(s);
	}
}
