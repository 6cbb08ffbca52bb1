/*
 * Callback that delivers a call status and a list of CityForeCastInfo entries, plus two extra int
 * arguments.
 */
package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.CityForeCastInfo;

import java.util.ArrayList;

/***车机五天数据回调****/
public interface CallBackCarFiveWeather {
	
	public void carFiveWeather(int status,ArrayList<CityForeCastInfo> list,int arg1,int arg2);

}
