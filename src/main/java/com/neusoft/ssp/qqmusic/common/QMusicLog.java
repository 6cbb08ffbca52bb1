/*
 * Wraps android.util.Log so that each tag gets a prefix made of a fixed marker, the wall-clock
 * time as HH:mm:ss, a pipe, and the epoch milliseconds followed by a colon, all placed before the
 * caller's own tag.
 */
package com.neusoft.ssp.qqmusic.common;

import android.util.Log;

import java.util.Calendar;

public class QMusicLog {

	private static String TAG = "QMusicLog==";
	private static final boolean DEBUG = true;
	/**
	 * 日历类
	 */
	private static Calendar cal;

	public static void i(String tag, String msg) {

		Log.i(TAG + getCurTime() + "|" + logTime() + tag, msg);
	}

	public static void e(String tag, String msg) {

		Log.e(TAG + getCurTime() + "|" + logTime() + tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(TAG + getCurTime() + "|" + logTime() + tag, msg, tr);
	}

	public static void d(String tag, String msg) {

		Log.i(TAG + getCurTime() + "|" + logTime() + tag, msg);
	}

	public static void v(String tag, String msg) {

		Log.i(TAG + getCurTime() + "|" + logTime() + tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.i(TAG + getCurTime() + "|" + logTime() + tag, msg);
	}

	/**
	 * DEBUG is a constant true, so the millisecond stamp is always added; setting it to false
	 * removes that part of the prefix.
	 */
	private static String logTime() {
		if (!DEBUG)
			return "";
		else
			return String.valueOf(System.currentTimeMillis()) + ": ";
	}

	/**
	 * Gets a new Calendar on each call and pads every field to two digits, so 9:05:07 becomes
	 * 09:05:07.
	 */
	private static String getCurTime() {
		cal = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		if (cal != null) {
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			if (hour < 10) {
				sb.append("0");
			}
			sb.append(hour + ":");

			int min = cal.get(Calendar.MINUTE);
			if (min < 10) {
				sb.append("0");
			}
			sb.append(min + ":");
			int sec = cal.get(Calendar.SECOND);
			if (sec < 10) {
				sb.append("0");
			}
			sb.append(sec);
		}
		return sb.toString();
	}
}
