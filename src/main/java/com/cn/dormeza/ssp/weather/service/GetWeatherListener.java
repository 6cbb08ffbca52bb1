/*
 * Single-method callback that receives a city code string through onWeatehrGet.
 */
package com.cn.dormeza.ssp.weather.service;

public interface GetWeatherListener {

	public void onWeatehrGet(String citycode);
}
