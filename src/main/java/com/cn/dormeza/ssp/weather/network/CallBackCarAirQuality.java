/*
 * Callback that delivers a call status and a single RichAQI_Info, plus two extra int arguments.
 */
package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.RichAQI_Info;

/***车机空气质量回调****/
public interface CallBackCarAirQuality {
	
	public void CarAirQuality(int status,RichAQI_Info aqi_Info,int arg1,int arg2);

}
