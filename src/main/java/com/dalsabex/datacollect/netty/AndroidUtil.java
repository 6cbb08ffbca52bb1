/*
 * Resolves a device identifier and wraps SharedPreferences storage of strings and ints, each kept
 * in a private preferences file named by the caller. getImei reads its cached value through
 * getXml, and when it has to fall back to the Android ID it stores that value through saveXml so
 * later calls return the same one.
 */
package com.dalsabex.datacollect.netty;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidUtil {
    /**
     * 取得设备标识
     */
    public static String getImei(Context context) {
        String appKey = getXml(context, "device_id", "device_id");
        if (appKey != null) {
            return appKey;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any exception here, such as a missing phone-state permission, is ignored and leaves
            // appKey null, which sends control to the Android ID fallback.
            appKey = tm.getDeviceId();
        } catch (Exception e) {
        }
        // Only the Android ID fallback is cached; a telephony ID is returned without being saved,
        // so it is looked up again on the next call.
        if (appKey == null) {
            String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            appKey = androidId;
            saveXml(context, "device_id", "device_id", appKey);
        }
        return appKey;
    }

    public static void saveXml(Context context, String xmlName, String key, String value) {
        // 实例化SharedPreferences对象
        SharedPreferences mySharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        // 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // 用putString的方法保存数据
        editor.putString(key, value);
        // 提交当前数据
        editor.commit();
    }

    public static void saveXml(Context context, String xmlName, String key, int value) {
        // 实例化SharedPreferences对象
        SharedPreferences mySharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        // 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // 用putInt的方法保存数据
        editor.putInt(key, value);
        // 提交当前数据
        editor.commit();
    }

    public static String getXml(Context context, String xmlName, String key) {
        String str = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        str = sharedPreferences.getString(key, null);
        return str;
    }

    /**
     * Returns 0 when the key is absent, so a stored 0 and a missing value look the same.
     */
    public static int getXmlInt(Context context, String xmlName, String key) {
        int str = 0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
        // 使用getInt方法获得value，注意第2个参数是value的默认值
        str = sharedPreferences.getInt(key, 0);
        return str;
    }
}
