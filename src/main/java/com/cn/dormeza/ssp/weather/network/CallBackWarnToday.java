/*
 * Callback with a WarnToday method like CallBackWarnInfo's, but it passes an int code and a String
 * text instead of a WarnInfo.
 */
package com.cn.dormeza.ssp.weather.network;

/***预警信息回调****/
public interface CallBackWarnToday {
	
	public void WarnToday(int code,String text,int arg2);

}
