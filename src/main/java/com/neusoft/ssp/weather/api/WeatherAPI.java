/*
 * Builds query URLs for a weather service and sends them asynchronously. Each public request
 * method turns a date and weather id into a URL through its matching private builder. The builder
 * appends a numeric type code and a key derived from the date. The URL then goes to request, which
 * sends it through the HttpUtil chosen in the constructor and relays the response to the caller's
 * handler. The constructor must run first, since it is the only place httpUtil is set.
 */
package com.neusoft.ssp.weather.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.neusoft.ssp.net.HttpRequestHandler;
import com.neusoft.ssp.net.HttpUtil;
import com.neusoft.ssp.security.SecurityUtil;

import org.apache.http.Header;

public class WeatherAPI {
	/**
	 * Concatenated into the String.format pattern of every builder, so it must contain no '%'
	 * character, or format would read it as a specifier.
	 */
	String SSP_SERVER_URL				= "https://api.service.example/dalsabex/weatherinfo";

	/**
	 * Sent as the type query parameter. These are mutable, non-final instance fields read at each
	 * URL build, so changing one redirects that request kind for this instance only.
	 */
	int SSP_ServerRequestType_FiveDay 	= 0;                        		//5 day forecast
	int SSP_ServerRequestType_Yesterday 	= 1;                      	//Yesterday and today's forecast
	int SSP_ServerRequestType_24Hours 	= 2;                       		//24 hours forecast    逐小时预报
	int SSP_ServerRequestType_Index_24Hours		= 3;					//24 hour Index
	int SSP_ServerRequestType_Index_3Day		= 4;					//3 day Index
	int SSP_ServerRequestType_AQI				= 5;					//AQI   丰富空气质量
	int SSP_ServerRequestType_AQI_7Day			= 6;					//AQI 7day
	int SSP_ServerRequestType_AQIOneDay			= 7;					//AQIOneDay
	int SSP_ServerRequestType_AQIBefore10		= 8;					//AQIBefore10
	int SSP_ServerRequestType_AQIAfter10		= 9;					//AQIAfter10
	int SSP_ServerRequestType_RealTime			= 10;					//RealTime
	int SSP_ServerRequestType_Warning			= 11;
	
	private HttpUtil httpUtil;
	private String code = SecurityUtil.getCode();
	
	/**
	 * isTest only chooses which HttpUtil constructor runs: the four-argument form with fixed
	 * values, or the no-argument form. The version tag is logged only while Log.isDebug is true.
	 */
	public WeatherAPI(boolean isTest) {
		Log.e("ssp_weather_api", "Version170906");
		
		if(isTest) 
			httpUtil = new HttpUtil("192.168.2.49", 8080, "devuser",
				"PROXY_PASSWORD");
		else
			httpUtil = new HttpUtil();
	}
	
	/**
	 * Same build-then-request pattern as the other request methods, except that its URL is logged
	 * inside the builder rather than here.
	 */
	public void request5DaysForeCast(String date, String weatherId, HttpRequestHandler handler) {
		request(get5DaysForeCastURL(date, weatherId), handler);
	}
	
	public void requestYesterdayAndToday(String date, String weatherId, HttpRequestHandler handler) {
		String url = getYesterdayAndTodayURL(date, weatherId);
		// The logged URL includes the date-derived key, and like every Log call it appears only
		// while Log.isDebug is true.
		Log.e("devuser", "devuser昨天与今天预报=="+url);
		request(url, handler);
	}
	
	public void requestPoint(String date, String weatherId, HttpRequestHandler handler) {
		String url = getPointURL(date, weatherId);
		Log.e("devuser", "devuser逐小时预报=="+url);
		request(url, handler);
	}
	
	public void request24Index(String date, String weatherId, HttpRequestHandler handler) {
		String url = get24IndexURL(date, weatherId);
		Log.e("devuser", "devuser24小时指数=="+url);
		request(url, handler);
	}
	
	public void request72Index(String date, String weatherId, HttpRequestHandler handler) {
		String url = get72IndexURL(date, weatherId);
		Log.e("devuser", "devuser72时指数=="+url);
		request(url, handler);
	}
	
	public void requestRichAQI(String date, String weatherId, HttpRequestHandler handler) {
		String url = getRichAqiURL(date, weatherId);
		Log.e("devuser", "devuser丰富空气质量=="+url);
		request(url, handler);
	}
	
	public void requestAqi7Day(String date, String weatherId, HttpRequestHandler handler) {
		String url = getAqi7DayURL(date, weatherId);
		Log.e("devuser", "devuser7天空气质量=="+url);
		request(url, handler);
	}
	
	public void requestAqi1Day(String date, String weatherId, HttpRequestHandler handler) {
		String url = getAqi1DayURL(date, weatherId);
		Log.e("devuser", "devuser过去24小时逐小时AQI=="+url);
		request(url, handler);
	}

	public void requestTop10(String date, String weatherId, HttpRequestHandler handler) {
		String url = getTop10URL(date, weatherId);
		Log.e("devuser", "devuserAQI前10排名=="+url);
		request(url, handler);
	}
	
	public void requestButtom10(String date, String weatherId, HttpRequestHandler handler) {
		String url = getButtom10URL(date, weatherId);
		Log.e("devuser", "devuserAQI后10排名=="+url);
		request(url, handler);
	}
	
	public void requestNormalWeather(String date, String weatherId, HttpRequestHandler handler) {
		String url = getNormalWeatherURL(date, weatherId);
		Log.e("devuser", "devuser常规实况天气=="+url);
		request(url, handler);
	}
	
	public void requestWarn(String date, String weatherId, HttpRequestHandler handler) {
		String url = getWarnURL(date, weatherId);
		Log.e("devuser", "devuser预警信息=="+url);
		request(url, handler);
	}
	
	/**
	 * With a null handler nothing is sent at all, so the caller gets no callback of any kind.
	 * Otherwise the anonymous handler forwards status, headers, body and error to the caller's
	 * handler first, then runs the base class's own handling.
	 */
	private void request(String url, HttpRequestHandler handler) {
		if(handler != null) {
			httpUtil.request(url, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					handler.onFailure(arg0, arg1, arg2, arg3);
					super.onFailure(arg0, arg1, arg2, arg3);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					handler.onSuccess(arg0, arg1, arg2);
					super.onSuccess(arg0, arg1, arg2);
				}
			});
		}
	}
	
	/**
	 * Example: weatherId "A" and date "D" give the base URL followed by
	 * ?weather_id=A&date=D&type=0&key=K, where K is SecurityUtil.getKey("D"). The values are
	 * inserted without URL encoding, so an '&' or a space inside them changes the query.
	 */
	private String get5DaysForeCastURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL +  "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_FiveDay + "&key=%s", 
				weatherId, date, SecurityUtil.getKey(date));
		Log.e("devuser", "five=="+str);
		return str;
	}
	
	private String getYesterdayAndTodayURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_Yesterday + "&key=%s", 
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	private String getPointURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_24Hours + "&key=%s", 
				weatherId, date, SecurityUtil.getKey(date));
		Log.e("fsdf", "dfsdfsd");
		return str;
	}
	
	private String get24IndexURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&&type=" + SSP_ServerRequestType_Index_24Hours + "&key=%s", 
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	private String get72IndexURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_Index_3Day + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	private String getRichAqiURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_AQI + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	private String getAqi7DayURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_AQI_7Day + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	private String getAqi1DayURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_AQIOneDay + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	/**
	 * Type 8, paired with getButtom10URL's type 9; the two URLs differ only in that code.
	 */
	private String getTop10URL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_AQIBefore10 + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	private String getButtom10URL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_AQIAfter10 + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	private String getNormalWeatherURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_RealTime + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
	
	/**
	 * Type 11 with the same layout as the other builders. The key depends only on the date, not on
	 * the type or weather id, so every request for one date carries the same key.
	 */
	private String getWarnURL(String date, String weatherId) {
		String str = String.format(SSP_SERVER_URL + "?weather_id=%s&date=%s&type=" + SSP_ServerRequestType_Warning + "&key=%s",
				weatherId, date, SecurityUtil.getKey(date));
		return str;
	}
}
