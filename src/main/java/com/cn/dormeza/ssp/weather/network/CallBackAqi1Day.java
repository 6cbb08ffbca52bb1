/*
 * Callback that receives a call status, a list of AQI_Info entries and two further int arguments.
 */
package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.AQI_Info;

import java.util.ArrayList;

/***空气质量回调，status表示调用接口的状态****/
public interface CallBackAqi1Day {

	public void Aqi1Day(int status,ArrayList<AQI_Info> list,int arg1,int arg2);

}
