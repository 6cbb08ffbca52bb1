/*
 * Logging wrapper that forwards to Android error-level logging only while the static DEBUG flag is
 * true, which it is not by default.
 */
package com.neusoft.ssp.assistant.netty;

import android.util.Log;

public class NLog {
	public static boolean DEBUG;
	public static final String TAG = "netty-log";

	public static void e(String tag,String msg){
		if(DEBUG) Log.e(tag, msg);
	}
	public static void e(String msg){
		e(TAG,msg);
	}
	public static void e(String msg,Throwable e){
		if(DEBUG) Log.e(TAG,msg, e);
	}
}
