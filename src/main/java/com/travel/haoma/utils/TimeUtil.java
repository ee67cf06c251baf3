/*
 * Formats and compares wall-clock times as strings in the pattern "yyyy/MM/dd HH:mm:ss" through
 * one shared formatter df, plus a minute-precision formatter for convene times. The getDate
 * variants produce such strings. getAbleShowTime turns one into a short display label by comparing
 * it with now. compareTime and conveneOvertime parse strings back to milliseconds for their
 * checks. Both formatters get their patterns once in the static block, so every method uses the
 * same patterns.
 */
package com.travel.haoma.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一些时间处理方法
 */
public class TimeUtil {
	public static final int S = 1000;
	/**
	 * One hour in milliseconds: 60*60*1000 = 3,600,000.
	 */
	public static final int H = 60 * 60 * S;
	private static final SimpleDateFormat df;
	private static final SimpleDateFormat convenedf;

	static {
		// The default date instance is cast to SimpleDateFormat, and its pattern is replaced, so
		// the default style is dropped.
		df = (SimpleDateFormat) DateFormat.getDateInstance();
		df.applyPattern("yyyy/MM/dd HH:mm:ss");
		convenedf = (SimpleDateFormat) DateFormat.getDateInstance();
		convenedf.applyPattern("yyyy/MM/dd HH:mm");
	}

	public static int cha = 60 * 5 * S;

	public TimeUtil() {

	}

	/**
	 * 获得当前时间的下一小时时间
	 * 
	 * @return yyyy/MM/dd HH:mm
	 */
	public static String getAfterHourDate() {
		String hour = getDate(H);
		// Dropping the last three characters, the ":ss" seconds, leaves the minute form.
		return hour.substring(0, hour.length() - 3);
	}

	/**
	 * 获得加上毫秒后的当前时间
	 * 
	 * @param ms
	 *            毫秒
	 * @return yyyy/MM/dd HH:mm:ss
	 */
	public static String getDate(int ms) {
		long now = System.currentTimeMillis();
		now += ms;
		return df.format(new Date(now));
	}

	/**
	 * @return yyyy/MM/dd HH:mm:ss 现在的时间
	 */
	public static String getDate() {
		return df.format(new Date());
	}

	/**
	 * 返回用于显示的时间：今天显示时分，今年显示月日，否则显示年
	 * @param str_date yyyy/MM/dd HH:mm:ss，为空时取当前时间
	 */
	public static String getAbleShowTime(String str_date) {
		String date;
		if (str_date == null || "".equals(str_date)) {
			date = getDate();
		} else {
			date = str_date;
		}
		String now = getDate();
		String[] now_date = now.split(" ");
		String[] date_date = date.split(" ");
		// The two strings are compared on their "yyyy/MM/dd" half. On the same day the result is
		// the time cut at its last colon, e.g. "12:34:56" becomes "12:34".
		if (now_date[0].equals(date_date[0])) {
			int index = date_date[1].lastIndexOf(":");
			return date_date[1].substring(0, index);
		} else {
			String[] now_day = now_date[0].split("/");
			String[] date_day = date_date[0].split("/");
			// In the same year the result is month and day with 月 and 日; in any other year it is
			// only the year with 年.
			if (now_day[0].equals(date_day[0])) {

				return date_day[1] + "月" + date_day[2] + "日";
			} else {
				return date_day[0] + "年";
			}
		}
	}

	/**
	 * 比较两个时间差 大于等于tolerance或无法解析则返回false;
	 * 
	 * @param date0
	 * @param date1
	 * @param tolerance
	 * @return true or false
	 */
	public static boolean compareTime(String date0, String date1, long tolerance) {
		boolean isSuccess = false;
		try {
			long time0 = df.parse(date0).getTime();
			long time1 = df.parse(date1).getTime();
			// The tolerance is exclusive: a difference equal to it returns false. Input that
			// cannot be parsed also returns false.
			if (Math.abs(time0 - time1) < tolerance)
				isSuccess = true;
		} catch (ParseException e) {
		}
		return isSuccess;
	}

	/**
	 * 返回用于显示的时间，见 {@link #getAbleShowTime(String)}
	 * @param stamp 毫秒时间戳
	 */
	public static String getAbleShowTime(long stamp) {
		String date = df.format(new Date(stamp));
		return getAbleShowTime(date);
	}

	public static Date toDate(String str_date) {
		Date date = null;
		try {
			date = df.parse(str_date);
		} catch (ParseException e) {

		}
		return date;
	}

	public static SimpleDateFormat getDateFormat() {
		return df;
	}
	
	/**
	 * @return 召集时间格式
	 */
	public static final SimpleDateFormat getConveneDateFormat(){
		return convenedf;
	}
	
	/**
	 * 召集时间格式化
	 * @param strtime
	 */
	public static final Date conveneDateParse(String strtime) throws ParseException{
		return convenedf.parse(strtime);
	}
	
	/**
	 * 和当前时间对比召集时间是否超时
	 * @param needTestTime
	 */
	public static final boolean conveneOvertime(String needTestTime){
		boolean isOvertime=false;
		try {
			// gap is the convene time minus now. Any time later than one second ago gives true,
			// e.g. 500 ms in the past gives gap -500, which is greater than -1000. Unparsable
			// input gives false.
			long gap=conveneDateParse(needTestTime).getTime()-System.currentTimeMillis();
			if(gap>-S)
				isOvertime=true;
		} catch (ParseException e) {
		}
		return isOvertime;
	}
}
