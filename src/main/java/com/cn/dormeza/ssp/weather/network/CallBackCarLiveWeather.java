/*
 * Callback that delivers a call status, a single WeatherInfo and one extra int argument.
 */
package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.WeatherInfo;

/***车机详情页实时天气回调****/
public interface CallBackCarLiveWeather {
	
	public void CarLiveWeather(int status,WeatherInfo weatherInfo,int arg2);

}
