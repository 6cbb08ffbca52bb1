/*
 * Static helpers that send weather and air-quality HTTP requests through one shared WeatherAPI,
 * parse each response body with WeatherParser, and turn the outcome into an Android Message for a
 * Handler. The index, live, five-day, yesterday and 24-hour requests report to
 * AppInfo.requestUIHandler; air quality, warnings and seven-day AQI report to the given
 * MainStartActivity's updateUIHandler, and the top and bottom 10 rankings to the given
 * AirQualityActivity's. Each callback path ends by sending one message: a SUCCESS code when the
 * parser returns non-null, and the matching FAILED code when it returns null or the HTTP call
 * fails. Receivers tell the replies apart by what, and most of them also by the area id in arg1.
 */
package com.cn.dormeza.ssp.weather.network;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.cn.dormeza.ssp.weather.activity.AirQualityActivity;
import com.cn.dormeza.ssp.weather.activity.MainStartActivity;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.neusoft.ssp.net.HttpRequestHandler;
import com.neusoft.ssp.weather.api.WeatherAPI;
import com.neusoft.ssp.weather.api.WeatherParser;
import com.neusoft.weather.bean.AQI_Info;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.IndexInfo;
import com.neusoft.weather.bean.PointForeCastInfos;
import com.neusoft.weather.bean.RichAQI_Info;
import com.neusoft.weather.bean.WarnInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.util.ArrayList;

import org.apache.http.Header;

public class RequestUrl {

	/**
	 * Built once when the class is initialized, with AppInfo.isInner, and used by every request
	 * method below.
	 */
	static WeatherAPI http_api = new WeatherAPI(AppInfo.isInner);
	/**
	 * Computed once at class initialization and passed as the first argument of every request, so
	 * it is not refreshed between calls while the class stays loaded.
	 */
	static String date = AppInfo.get_Time();

	/**
	 * 请求指数数据
	 */
	static ArrayList<IndexInfo> index_9;
	/**
	 * Returns whatever index_9 holds at the moment this method returns. The result of this request
	 * is delivered as message INDEX_WEATHER_SUCCESS with the list in obj.
	 */
	public static ArrayList<IndexInfo> requestIndex(final String areaID,final int position) {
		// The result reaches callers through the message sent from onSuccess or onFailure. Each
		// onSuccess also overwrites the static index_9 with the parse result, which may be null.
		http_api.request24Index(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// Decodes the response bytes with the platform default charset before they are
				// parsed.
				String result = new String(body);
				index_9 = WeatherParser.parseIndexData(result);
				Message msg = new Message();
				msg.arg2 = position;
				// areaID must be a decimal number within int range. Otherwise parseInt throws
				// NumberFormatException before any message is sent, and the same holds in every
				// callback below that parses it.
				msg.arg1 = Integer.parseInt(areaID);
				if (index_9 != null) {
					// INDEX_WEATHER_SUCCESS is success; INDEX_WEATHER_FAILED is used for both an empty parse and a network failure.
					msg.what = Constants.INDEX_WEATHER_SUCCESS;
					Log.v("log", "指数请求成功..." + areaID);
					msg.obj = index_9;
					// requestUIHandler is shared by five request types, so the receiver relies on
					// what to tell them apart and on arg2 to tell two slots for the same area
					// apart.
					AppInfo.requestUIHandler.sendMessage(msg);
				} else {
					Log.v("log", "指数请求信息为空..." + areaID);
					msg.what = Constants.INDEX_WEATHER_FAILED;
					AppInfo.requestUIHandler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				Message msg = new Message();
				msg.arg2 = position;
				msg.arg1 = Integer.parseInt(areaID);
				msg.what = Constants.INDEX_WEATHER_FAILED;
				AppInfo.requestUIHandler.sendMessage(msg);
				// error may be null, so its message text is appended only when an error object is
				// present.
				if (error != null) {
					Log.v("log", "指数请求失败..." + areaID + "===" + error.getMessage());
				} else {
					Log.v("log", "指数请求失败..." + areaID);
				}
			}
		});

		return index_9;
	}

	/***
	 * 请求现在天气
	 */
	public static void requestRealWeather(final String areaID, final int position) {
		// Unlike requestIndex, the parsed WeatherInfo is not kept in a static field; it travels
		// only in msg.obj.
		http_api.requestNormalWeather(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);
				WeatherInfo weatherInfo = WeatherParser.parseWeatherInfo(result);
				Message msg = new Message();
				msg.arg1 = Integer.parseInt(areaID);
				msg.arg2 = position;
				if (weatherInfo != null) {
					// LIVE_WEATHER_SUCCESS on success, LIVE_WEATHER_FAILED otherwise. arg1 is the area id and arg2 the position.
					msg.what = Constants.LIVE_WEATHER_SUCCESS;
					msg.obj = weatherInfo;
					AppInfo.requestUIHandler.sendMessage(msg);
					Log.v("log", "实时天气请求成功..." + areaID);
				} else {
					Log.v("log", "实时天气无信息..." + areaID);
					msg.what = Constants.LIVE_WEATHER_FAILED;
					AppInfo.requestUIHandler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// The failure message carries the same arg1 and arg2 as the success path, so the
				// receiver can mark the matching slot as failed.
				Message msg = new Message();
				msg.arg1 = Integer.parseInt(areaID);
				msg.arg2 = position;
				msg.what = Constants.LIVE_WEATHER_FAILED;
				AppInfo.requestUIHandler.sendMessage(msg);
				if (error != null) {
					Log.v("log", "实时天气请求失败..." + areaID + "===" + error.getMessage());
				} else {
					Log.v("log", "实时天气请求失败..." + areaID);
				}
			}
		});
	}

	/***
	 * 请求五天的预报
	 */
	public static void requestFiveWeather(final String areaID, final int isInsertOrUpdate, final int position) {
		// Here position does not go in arg2. Both it and isInsertOrUpdate travel in a Bundle under
		// those key names, on success and on failure alike, and arg2 instead holds the time flag
		// set below.
		http_api.request5DaysForeCast(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);
				ArrayList<CityForeCastInfo> list = WeatherParser.parseCityForeCast(result);
				Message msg = new Message();
				// what is set to success before the null check; the empty branch builds and sends
				// msg1 instead, so msg is never sent there.
				msg.what = Constants.FIVE_WEATHER_SUCCESS;
				msg.arg1 = Integer.parseInt(areaID);
				Bundle bundle = new Bundle();
				bundle.putInt("isInsertOrUpdate", isInsertOrUpdate);
				bundle.putInt("position", position);
				msg.setData(bundle);
				if (list != null) {
					// 首条预报的小时为20时，arg2置0，否则置1
					if (list.get(0).getTime().substring(11, 13).equals("20")) {
						msg.arg2 = 0;
					} else {
						msg.arg2 = 1;
					}
					msg.obj = list;
					Log.v("log", "five请求成功" + areaID);
					AppInfo.requestUIHandler.sendMessage(msg);
				} else {
					Log.v("log", "five请求为空" + areaID);
					// A fresh message and bundle are built here instead of reusing msg, whose what
					// already holds FIVE_WEATHER_SUCCESS.
					Message msg1 = new Message();
					msg1.what = Constants.FIVE_WEATHER_FAILED;
					msg1.arg1 = Integer.parseInt(areaID);
					Bundle bundle1 = new Bundle();
					bundle1.putInt("isInsertOrUpdate", isInsertOrUpdate);
					bundle1.putInt("position", position);
					msg1.setData(bundle1);
					AppInfo.requestUIHandler.sendMessage(msg1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				Log.v("log", "five请求失败" + areaID);
				// The failure message matches the empty case: FIVE_WEATHER_FAILED, the area id in
				// arg1, both ints in the bundle, and no obj or arg2.
				Message msg1 = new Message();
				msg1.what = Constants.FIVE_WEATHER_FAILED;
				msg1.arg1 = Integer.parseInt(areaID);
				Bundle bundle = new Bundle();
				bundle.putInt("isInsertOrUpdate", isInsertOrUpdate);
				bundle.putInt("position", position);
				msg1.setData(bundle);
				AppInfo.requestUIHandler.sendMessage(msg1);
			}
		});
	}

	/*****
	 * 请求昨日天气
	 ***/
	public static void requestYesterDayWeather(final String areaID, final int position) {
		// The response is parsed with parseCityForeCast, the same parser as the five-day request,
		// so obj holds the same CityForeCastInfo list type; here position goes straight into arg2.
		http_api.requestYesterdayAndToday(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);
				ArrayList<CityForeCastInfo> list = WeatherParser.parseCityForeCast(result);
				Message msg = new Message();
				msg.arg1 = Integer.parseInt(areaID);
				msg.arg2 = position;
				if (list != null) {
					// YESTERDAY_WEATHER_SUCCESS is success; YESTERDAY_WEATHER_FAILED covers an empty parse and failure.
					msg.what = Constants.YESTERDAY_WEATHER_SUCCESS;
					msg.obj = list;
					Log.v("log", "yesterday请求成功" + areaID);
					AppInfo.requestUIHandler.sendMessage(msg);
				} else {
					// This reuses msg, so the failure still carries the area id in arg1 and the
					// position in arg2.
					msg.what = Constants.YESTERDAY_WEATHER_FAILED;
					AppInfo.requestUIHandler.sendMessage(msg);
					Log.v("log", "yesterday请求无返回记录" + areaID);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				Log.v("log", "yesterday请求失败" + areaID);
				Message msg = new Message();
				msg.arg1 = Integer.parseInt(areaID);
				msg.arg2 = position;
				msg.what = Constants.YESTERDAY_WEATHER_FAILED;
				AppInfo.requestUIHandler.sendMessage(msg);
			}
		});
	}

	/****
	 * 请求24小时数据
	 ***/
	public static void request24HourTemp(final String areaID, final int position) {
		// The response is parsed into a single PointForeCastInfos container, not a list, and that
		// object is what obj carries on success.
		http_api.requestPoint(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result = new String(body);
				PointForeCastInfos pointForeCastInfos = WeatherParser.parsePointForeCast(result);
				Message msg = new Message();
				msg.arg2 = position;
				msg.arg1 = Integer.parseInt(areaID);
				if (pointForeCastInfos != null) {
					msg.obj = pointForeCastInfos;
					// HOUR24_WEATHER_SUCCESS is success; the paired empty or failure code is HOUR24_WEATHER_FAILED (288), not 282.
					msg.what = Constants.HOUR24_WEATHER_SUCCESS;
					Log.v("log", "24Hour请求成功" + areaID);
					AppInfo.requestUIHandler.sendMessage(msg);
				} else {
					msg.what = Constants.HOUR24_WEATHER_FAILED;
					AppInfo.requestUIHandler.sendMessage(msg);
					Log.v("log", "24Hour请求为空" + areaID);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				Log.v("log", "24Hour请求失败" + areaID);
				Message msg = new Message();
				msg.arg2 = position;
				msg.arg1 = Integer.parseInt(areaID);
				msg.what = Constants.HOUR24_WEATHER_FAILED;
				AppInfo.requestUIHandler.sendMessage(msg);
			}
		});

	}
	
	/***
	 * 请求AirQuality数据
	 ****/
	public static void requestAirQuality(final String areaID,final MainStartActivity mainStartActivity){
		// The callback keeps a reference to mainStartActivity until the request completes. Its
		// updateUIHandler field is read only at that point, not when the request is made.
		http_api.requestRichAQI(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result=new String(body);
				RichAQI_Info richaqi=WeatherParser.parseRichAQI(result);
				Message msg=new Message();
				msg.what=Constants.AIR_QUALITY_SUCCESS;
				// Only the success message carries the area id. The AIR_QUALITY_FAILED messages below have no
				// arg1 or obj.
				msg.arg1=Integer.parseInt(areaID);
				if(richaqi!=null){
					msg.obj=richaqi;
					Log.v("log", "airQuality请求成功"+areaID);
					mainStartActivity.updateUIHandler.sendMessage(msg);
				}else {
					Log.v("log", "airQuality请求数据为空"+areaID);
					// obtainMessage ties the message to updateUIHandler, so sendToTarget delivers
					// it there with only what set.
					Message msg2=mainStartActivity.updateUIHandler.obtainMessage(Constants.AIR_QUALITY_FAILED);
					msg2.sendToTarget();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,Throwable error) {
				// This path never parses areaID, so the failure message is sent even when areaID
				// is not numeric.
				Log.v("log", "airQuality请求失败"+areaID);
				Message msg2=mainStartActivity.updateUIHandler.obtainMessage(Constants.AIR_QUALITY_FAILED);
				msg2.sendToTarget();
			}
		});
	}
	
	/**
	 * 请求AQI前10的
	 */
	public static void requestAQIFirst10(final String areaID,final AirQualityActivity airQualityActivity){
		// Uses requestTop10 and parseRankTop10City. The list goes to the AirQualityActivity's
		// updateUIHandler, not to AppInfo.requestUIHandler.
		http_api.requestTop10(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result=new String(body);
				ArrayList<AQI_Info> aqi_info_list=WeatherParser.parseRankTop10City(result);
				Message msg=new Message();
				msg.what=Constants.AQI_FIRST10_SUCCESS;
				msg.arg1=Integer.parseInt(areaID);
				if(aqi_info_list!=null){
					msg.obj=aqi_info_list;
					Log.v("log", "Aqi前10请求成功"+areaID);
					airQualityActivity.updateUIHandler.sendMessage(msg);
				}else {
					// AQI_FIRST10_FAILED carries neither the area id nor a list; only AQI_FIRST10_SUCCESS does.
					Message msg2=airQualityActivity.updateUIHandler.obtainMessage(Constants.AQI_FIRST10_FAILED);
					msg2.sendToTarget();
					Log.v("log", "Aqi前10请求为空"+areaID);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// Like the air-quality failure, this path does not parse areaID and sends a
				// message with only what set.
				Log.v("log", "Aqi前10请求失败"+areaID);
				Message msg2=airQualityActivity.updateUIHandler.obtainMessage(Constants.AQI_FIRST10_FAILED);
				msg2.sendToTarget();
			}
		});
	}
	
	/**
	 * 请求AQI后10的
	 */
	public static void requestAQILast10(final String areaID,final AirQualityActivity airQualityActivity){
		// Works like requestAQIFirst10, but with requestButtom10, parseRankButtom10City and the
		// AQI_LAST10 codes.
		http_api.requestButtom10(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result=new String(body);
				ArrayList<AQI_Info> aqi_info_list=WeatherParser.parseRankButtom10City(result);
				Message msg=new Message();
				msg.what=Constants.AQI_LAST10_SUCCESS;
				msg.arg1=Integer.parseInt(areaID);
				if(aqi_info_list!=null){
					msg.obj=aqi_info_list;
					Log.v("log", "Aqi后10请求成功"+areaID);
					airQualityActivity.updateUIHandler.sendMessage(msg);
				}else {
					// AQI_LAST10_FAILED carries no area id; only AQI_LAST10_SUCCESS has arg1 and the list.
					Message msg2=airQualityActivity.updateUIHandler.obtainMessage(Constants.AQI_LAST10_FAILED);
					msg2.sendToTarget();
					Log.v("log", "Aqi后10请求为空"+areaID);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// This failure path also skips parsing areaID, so a non-numeric id still yields
				// AQI_LAST10_FAILED.
				Log.v("log", "Aqi后10请求失败"+areaID);
				Message msg2=airQualityActivity.updateUIHandler.obtainMessage(Constants.AQI_LAST10_FAILED);
				msg2.sendToTarget();
			}
		});
	}
	
	/**
	 * 根据areaId请求预警信息
	 */
	public static void requestWarnInfo(final String areaID,final MainStartActivity mainStartActivity){
		// The parser returns a list of WarnInfo, but the success message carries only one element
		// of it.
		http_api.requestWarn(date, areaID, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result=new String(body);
				Message msg=new Message();
				// arg1 is set before parsing so that both the success and the empty branch carry
				// the area id.
				msg.arg1=Integer.parseInt(areaID);
				ArrayList<WarnInfo> warnInfos=WeatherParser.parseWarnInfo(result);
				if(warnInfos!=null){
					msg.what=Constants.WARN_SUCCESS;
					// Only the first WarnInfo is forwarded and any later entries are dropped. The
					// list must hold at least one element, or get(0) throws.
					msg.obj=warnInfos.get(0);
					msg.arg1=Integer.parseInt(areaID);
					Log.v("log", "预警信息请求信息成功"+areaID);
					mainStartActivity.updateUIHandler.sendMessage(msg);
				}else {
					// WARN_FAILED reuses msg here, so it still carries the area id in arg1, matching the
					// failure path.
					msg.what=Constants.WARN_FAILED;
					mainStartActivity.updateUIHandler.sendMessage(msg);
					Log.v("log", "预警信息请求为空"+areaID);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,Throwable error) {
				Message msg=new Message();
				msg.arg1=Integer.parseInt(areaID);
				msg.what=Constants.WARN_FAILED;
				mainStartActivity.updateUIHandler.sendMessage(msg);
				Log.v("log", "预警信息请求失败"+areaID);
			}
		});
	}

	/**
	 * 请求七天的空气质量
	 */
	public static void requestSevenAQI(final String areaID,final String areaName,final MainStartActivity mainStartActivity){
		// Fetches the seven-day AQI list with requestAqi7Day, parses it with parseAQI and reports
		// to MainStartActivity's updateUIHandler.
		http_api.requestAqi7Day(date, areaID, new HttpRequestHandler() {
		
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String result=new String(body);
			    ArrayList<AQI_Info> aqi_infos=WeatherParser.parseAQI(result);
			    Message msg=new Message();
			    msg.what=Constants.SEVEN_AQI_SUCCESS;
			    msg.arg1=Integer.parseInt(areaID);
			    Bundle bundle=new Bundle();
			    // areaName is attached only to the success message; SEVEN_AQI_FAILED carries neither the name
			    // nor the id.
			    bundle.putString("areaName", areaName);
			    // setData attaches the bundle, so the receiver reads the name from getData()
			    // rather than from obj, which holds the list.
			    msg.setData(bundle);
			    if(aqi_infos!=null){
			    	msg.obj=aqi_infos;
				    Log.v("log", "七天空气质量AQI请求信息成功"+areaID);
			    	mainStartActivity.updateUIHandler.sendMessage(msg);
			    }else {
			    	Log.v("log", "七天空气质量AQI请求信息为空"+areaID);
			    	// As in the other activity-bound requests, the failure message comes from
			    	// obtainMessage and carries only what.
			    	Message msg2=mainStartActivity.updateUIHandler.obtainMessage(Constants.SEVEN_AQI_FAILED);
			    	msg2.sendToTarget();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				Log.v("log", "七天空气质量AQI请求失败"+areaID);
		    	// The failure path leaves areaID unparsed, so SEVEN_AQI_FAILED is sent for any
		    	// areaID value.
		    	Message msg2=mainStartActivity.updateUIHandler.obtainMessage(Constants.SEVEN_AQI_FAILED);
		    	msg2.sendToTarget();
			}
		});
	}
}
