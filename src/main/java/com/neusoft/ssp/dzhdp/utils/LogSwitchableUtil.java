/*
 * Wraps android.util.Log with a tag and minimum level per instance. Each method logs only when
 * LEVEL is at or below its own level, so raising LEVEL silences the lower levels.
 */
package com.neusoft.ssp.dzhdp.utils;

import android.util.Log;

/**
 * 
 * 用于控制Log的使用
 * 
 * 使用方法： LogSwitchableUtil logSwitchableUtil = new LogSwitchableUtil("TestLog");
 * logSwitchableUtil.LEVEL = logSwitchableUtil.INFO;
 * logSwitchableUtil.V("LogVerbose"); logSwitchableUtil.D("LogDebug");
 * logSwitchableUtil.I("LogInfo"); logSwitchableUtil.W("LogWarn");
 * logSwitchableUtil.E("LogError");
 *
 */
public class LogSwitchableUtil {
	/**
	 * The level values are plain mutable instance fields, not static constants.
	 */
	public int VERBOSE = 0;
	public int DEBUG = 1;
	public int INFO = 2;
	public int WARN = 3;
	public int ERROR = 4;
	public int NOTHING = 5;
	public String TAG = "";
	/**
	 * Starts at VERBOSE, so everything prints; setting it to NOTHING (5) silences all five
	 * methods.
	 */
	public int LEVEL = 0;

	public LogSwitchableUtil(String tag) {
		TAG = tag;
	}

	public void V(String msg) {
		if (LEVEL <= VERBOSE) {
			Log.v(TAG, msg);
		}
	}

	public void D(String msg) {
		if (LEVEL <= DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public void I(String msg) {
		if (LEVEL <= INFO) {
			Log.i(TAG, msg);
		}
	}

	public void W(String msg) {
		if (LEVEL <= WARN) {
			Log.w(TAG, msg);
		}
	}

	public void E(String msg) {
		if (LEVEL <= ERROR) {
			Log.e(TAG, msg);
		}
	}
}
