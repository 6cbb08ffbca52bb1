/*
 * Declares the listener that WeatherSDK reports to, with one method per request kind; each method
 * receives the parsed result, or null when the request failed or the parser returned null.
 */
package com.neusoft.ssp.weather.sdk;

import com.neusoft.weather.bean.AQI_Info;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.GpsTodayCityDate;
import com.neusoft.weather.bean.IndexInfo;
import com.neusoft.weather.bean.PointForeCastInfos;
import com.neusoft.weather.bean.RichAQI_Info;
import com.neusoft.weather.bean.SixDaysWeatherDate;
import com.neusoft.weather.bean.WarnInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.util.ArrayList;

public interface CallBackSdk {
	public void response5DaysForeCast(ArrayList<CityForeCastInfo> info);
	public void responseYesterdayAndToday(ArrayList<CityForeCastInfo> info);
	public void responsePoint(PointForeCastInfos info);
	public void response24Index(ArrayList<IndexInfo> indexlst);
	public void response72Index(ArrayList<IndexInfo> indexlst);
	public void responseRichAQI(RichAQI_Info info);
	public void responseAqi7Day(ArrayList<AQI_Info> info);
	public void responseAqi1Day(ArrayList<AQI_Info> aqiInfos);
	public void responseTop10(ArrayList<AQI_Info> info);
	public void responseButtom10(ArrayList<AQI_Info> info);
	public void responseNormalWeather(WeatherInfo info);
	public void responseWarn(ArrayList<WarnInfo> info);
	/**
	 * Receives the list merged from the five-day and the yesterday-and-today responses, sent only
	 * after both have been parsed, or null when either one fails.
	 */
	public void responseSixDaysForeCast(ArrayList<SixDaysWeatherDate> mList);
	/**
	 * Receives today's data for the located city built from four separate responses, or null as
	 * soon as any one of those requests fails.
	 */
	public void responseGpsTodayWeather(GpsTodayCityDate mdate);
}
