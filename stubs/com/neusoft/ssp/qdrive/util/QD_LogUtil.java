package com.neusoft.ssp.qdrive.util;

import android.util.Log;

/** Stand-in for the mirroring SDK's logger (the SDK is not available): writes to logcat. */
public class QD_LogUtil {

    private static final String TAG = "QDrive";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
