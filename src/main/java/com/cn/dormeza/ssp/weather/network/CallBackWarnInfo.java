/*
 * Callback that delivers a call status, one WarnInfo and an extra int, through a method named
 * WarnToday.
 */
package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.WarnInfo;

/***预警信息回调****/
public interface CallBackWarnInfo {
	
	public void WarnToday(int status,WarnInfo warnInfo,int arg2);

}
