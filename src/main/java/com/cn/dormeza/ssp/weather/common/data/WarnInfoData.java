/*
 * Pairs a city code with a WarnInfo bean; the code starts as "" but the bean starts as null, so
 * callers check for null before use.
 */
package com.cn.dormeza.ssp.weather.common.data;

import com.neusoft.weather.bean.WarnInfo;

/**
 * 功能：预警信息
 */

public class WarnInfoData {

	private String citycode = "";
	private WarnInfo warnInfo = null;
	public String getCitycode() {
		return citycode;
	}
	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}
	public WarnInfo getWarnInfo() {
		return warnInfo;
	}
	public void setWarnInfo(WarnInfo warnInfo) {
		this.warnInfo = warnInfo;
	}
	
	
}
