/*
 * Callback that delivers a call status and a list of CityForeCastInfo, the same list type as the
 * five-day callback, plus two ints.
 */
package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.CityForeCastInfo;

import java.util.ArrayList;

/***昨天数据回调****/
public interface CallBackYesterdayAndToday {
	
	public void yesterdayAndToday(int status,ArrayList<CityForeCastInfo> list,int arg1,int arg2);

}
