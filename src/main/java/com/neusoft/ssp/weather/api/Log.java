/*
 * Wraps android.util.Log so that logging can be switched off in one place. Every method passes its
 * arguments unchanged to the same-named android.util.Log call, and only while the shared isDebug
 * flag is true.
 */
package com.neusoft.ssp.weather.api;

public class Log {

	/**
	 * Public, static and non-final, so any code can flip it at runtime and the change reaches
	 * every caller in the process at once; it starts out on.
	 */
	public static boolean isDebug = true;
	
	public static void e(String TAG, String msg) {
		if (isDebug)
			android.util.Log.e(TAG, msg);
	}
	
	public static void v(String TAG, String msg) {
		if (isDebug)
			android.util.Log.v(TAG, msg);
	}
	
	public static void i(String TAG, String msg) {
		if (isDebug)
			android.util.Log.i(TAG, msg);
	}
	
	public static void w(String TAG, String msg) {
		if (isDebug)
			android.util.Log.w(TAG, msg);
	}
	
	public static void d(String TAG, String msg) {
		if (isDebug)
			android.util.Log.d(TAG, msg);
	}
	
	public static void wtf(String TAG, String msg) {
		if (isDebug)
			android.util.Log.wtf(TAG, msg);
	}

	public static void d(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.d(TAG, msg, tr);
	}
	
	public static void e(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.e(TAG, msg, tr);
	}
	
	public static void i(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.i(TAG, msg, tr);
	}
	
	public static void w(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.w(TAG, msg, tr);
	}
	
	public static void v(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.v(TAG, msg, tr);
	}
	
	public static void wtf(String TAG, String msg, Throwable tr) {
		if (isDebug)
			android.util.Log.wtf(TAG, msg, tr);
	}
	
	/**
	 * The throwable-only overloads exist just for wtf and w, matching the forms android.util.Log
	 * offers; the other levels always need a message.
	 */
	public static void wtf(String TAG, Throwable tr) {
		if (isDebug)
			android.util.Log.wtf(TAG, tr);
	}
	
	public static void w(String TAG, Throwable tr) {
		if (isDebug)
			android.util.Log.w(TAG, tr);
	}
}
