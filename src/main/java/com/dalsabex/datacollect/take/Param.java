/*
 * Holds the per-instance message version and IMEI plus static values shared by every take, and
 * builds the YunBean envelope.
 */
package com.dalsabex.datacollect.take;

import com.dalsabex.datacollect.netty.bean.YunBean;

//数据创建需要的参数
public class Param {
    public String messageVersion; //消息版本号
    public String imei; //设备编号
    /**
     * Static, so a single session ID is read by all take classes.
     */
    public static String sessionId; //会话编码
    public static String APPID = "b06";  //应用id
    public static String FACTORY = "002";   //设备厂家
    public static String MODELS = "205";  //机型
    public static String HUID = "1234";   //用户注册ID
    public static boolean isLiked; //用户是否与设备绑定

    /**
     * Copies the version and IMEI from param, sets the message code, and stores obj unchanged as
     * the payload.
     */
    public static YunBean paramToYunbean(int code, Param param, Object obj) {
        YunBean yunBean = new YunBean();
        yunBean.messageVersion = param.messageVersion;
        yunBean.code = code;
        yunBean.IMEI = param.imei;
        yunBean.json = obj;
        return yunBean;
    }
}
