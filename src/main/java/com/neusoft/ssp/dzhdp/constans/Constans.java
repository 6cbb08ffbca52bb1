/*
 * Holds an app key and secret as mutable static fields, plus distinct integer codes for activity,
 * location success or failure, and refresh failure.
 */
package com.neusoft.ssp.dzhdp.constans;

public class Constans {

    public static String appKey = "YOUR_APP_KEY";
    public static String secret = "YOUR_APP_SECRET";

    public final static int ID_ACTIVITY = 0x10;

    // 获取经纬度失败 和 成功
    public final static int GPS_FAILED = 0x144;
    public final static int GPS_SUCCESS = 0x141;

    // 手机 获取经纬度失败 和 成功
    public final static int MOIBLE_GPS_FAILED = 0x143;
    public final static int MOIBLE_GPS_SUCCESS = 0x142;

    public static final int REFRESH_FAILED = 0x145;

}
