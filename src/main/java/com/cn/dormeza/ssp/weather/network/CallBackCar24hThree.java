/*
 * Callback that receives a call status, a list of PointForeCastInfo entries and one further int
 * argument.
 */
package com.cn.dormeza.ssp.weather.network;

import com.neusoft.weather.bean.PointForeCastInfo;

import java.util.ArrayList;

/***24小时*3回调****/
public interface CallBackCar24hThree {
	
	public void  Car24hThree(int status,ArrayList<PointForeCastInfo> list,int arg2);


}
