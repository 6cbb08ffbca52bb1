/*
 * Wraps WeatherAPI requests so that each response body is parsed by WeatherParser and handed to
 * the one registered CallBackSdk, with null passed when the request fails or the parser returns
 * null. Most request methods send one request and make one callback. requestSixDaysForeCast and
 * requestGpsTodayWeather instead send several requests at once and keep the partial results in
 * instance fields until the last piece arrives, then combine them through WeatherUtils. Because
 * getInstance hands out one shared instance, those pending fields are shared by every caller.
 * setCallBackSdk must run before any response arrives, because each handler calls the listener
 * without a null check.
 */
package com.neusoft.ssp.weather.sdk;

import android.util.Log;

import com.neusoft.ssp.net.HttpRequestHandler;
import com.neusoft.ssp.weather.api.WeatherAPI;
import com.neusoft.ssp.weather.api.WeatherParser;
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

import org.apache.http.Header;

public class WeatherSDK {
	/**
	 * volatile is what makes the double-checked locking in getInstance work: without it, another
	 * thread could see a non-null reference to an object that is not yet fully constructed.
	 */
	private volatile static WeatherSDK weatherSDK = null;
	/**
	 * Created once, under the same lock as the instance, and used by every request method; it is
	 * static but is only set through getInstance.
	 */
	private static WeatherAPI weatherAPI;
	/**
	 * Handlers read this field when a response arrives, not when the request is sent, so a
	 * listener swapped in mid-request receives the earlier request's result.
	 */
	private CallBackSdk callBackSdk;
	/**
	 * These are the pending halves of the six-day merge. Null means that half has not arrived yet,
	 * or that its parse returned null.
	 */
	ArrayList<CityForeCastInfo> fiveDayList = null;
	ArrayList<CityForeCastInfo> yesterdayAndTodyList = null;
	/**
	 * todayList, normalWeatherInfo, richAqi_Info and strWarn are the four pieces of the GPS merge.
	 * The merge fires only when all three objects are non-null and strWarn is non-empty.
	 */
	ArrayList<CityForeCastInfo> todayList = null;
	WeatherInfo normalWeatherInfo = null;
	RichAQI_Info richAqi_Info = null;
	ArrayList<WarnInfo> warnlist = null;
	/**
	 * An empty string means the warning response has not arrived. The merge tests this string
	 * rather than warnlist, so a body that parses to a null list still counts as arrived.
	 */
	String strWarn = "";
	
	/**
	 * Only one listener is held at a time; a later call replaces the earlier one for all pending
	 * and future responses.
	 */
	public void setCallBackSdk(CallBackSdk callBackSdk) {
		this.callBackSdk = callBackSdk;
	}

	/**
	 * Called by every GPS failure handler so the next requestGpsTodayWeather starts with no stale
	 * pieces. Unlike the success path, it also clears warnlist.
	 */
	private void resetGpsPieces() {
		todayList = null;
		normalWeatherInfo = null;
		richAqi_Info = null;
		warnlist = null;
		strWarn = "";
	}

	/**
	 * The first check skips the lock on every call after creation. The second check, inside the
	 * lock, stops two threads that both saw null from building two instances.
	 */
	public static WeatherSDK getInstance() {
		if (weatherSDK == null) {
			synchronized (WeatherSDK.class) {
				if (weatherSDK == null) {
					weatherSDK = new WeatherSDK();
					weatherAPI = new WeatherAPI(false);
				}
			}
		}
		return weatherSDK;
	}
    
    /**
     * 请求5天预报数据
     * @param strRegion-传入大区数据 
     * @param strCity-传入城市数据
     */
    public void request5DaysForeCast(final String strRegion, final String strCity){ 
        weatherAPI.request5DaysForeCast(strRegion, strCity, new HttpRequestHandler() {
			@Override 
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes the body with the platform default charset.
				ArrayList<CityForeCastInfo> list = WeatherParser.parseCityForeCast(new String(responseBody));
				// Both branches pass the same value, so a null parse result reaches the listener
				// just as a failed request does; the listener cannot tell the two apart.
				if (list != null) {
					callBackSdk.response5DaysForeCast(list);
				} else {
					callBackSdk.response5DaysForeCast(list);
				}		
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				 callBackSdk.response5DaysForeCast(null);				
			}
        	
        });
    }
    
    /**
     * 请求昨天与今天的数据
     * @param strRegion
     * @param strCity
     */
	public void requestYesterdayAndToday(final String strRegion,
			final String strCity) {
		// Parses the response with the same parseCityForeCast used for the five-day request.
		weatherAPI.requestYesterdayAndToday(strRegion, strCity, new HttpRequestHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				
				 ArrayList<CityForeCastInfo> list = WeatherParser
						 .parseCityForeCast(new String(responseBody));
					if (list != null) {
						callBackSdk.responseYesterdayAndToday(list);
					} else {
						callBackSdk.responseYesterdayAndToday(list);
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				 callBackSdk.responseYesterdayAndToday(null);	
			}
			
		});
	}
    
    /**
     * 请求点天气预报数据
     * @param strRegion
     * @param strCity
     */
    public void requestPoint(String strRegion, String strCity){
    	// parsePointForeCast's result goes to responsePoint, null included.
    	weatherAPI.requestPoint(strRegion, strCity, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					PointForeCastInfos info = WeatherParser.parsePointForeCast(new String(responseBody));
					if (info != null) {
						callBackSdk.responsePoint(info);
					} else {
						callBackSdk.responsePoint(info);
					}	
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				callBackSdk.responsePoint(null);	
			}
		});
    }
    
	/**
	 * 请求24小时指数数据
	 * @param strRegion
	 * @param strCity
	 */
	public void request24Index(String strRegion, String strCity) {
		// The 24-hour and 72-hour index requests share parseIndexData and differ only in the
		// WeatherAPI call and the callback method.
		weatherAPI.request24Index(strRegion, strCity, new HttpRequestHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				ArrayList<IndexInfo> list = WeatherParser
						.parseIndexData(new String(responseBody));
				if (list != null) {
					callBackSdk.response24Index(list);
				} else {
					callBackSdk.response24Index(list);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				callBackSdk.response24Index(null);
				
			}
		});
	}
	
	/**
	 * 请求72小时指数数据
	 * @param strRegion
	 * @param strCity
	 */
    public void request72Index(String strRegion, String strCity){
    	weatherAPI.request72Index(strRegion, strCity, new HttpRequestHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				ArrayList<IndexInfo> list = WeatherParser
						.parseIndexData(new String(responseBody));
				if (list != null) {
					callBackSdk.response72Index(list);
				} else {
					callBackSdk.response72Index(list);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody,Throwable error) {
				callBackSdk.response72Index(null);	
			}
		});    	
    }
    
    /**
     * 请求实时数据
     * @param strRegion
     * @param strCity
     */
    public void requestRichAQI(final String strRegion,final String strCity){
    	   // Unlike the other single requests, this one passes its result to the listener without
    	   // merging it with anything.
    	   weatherAPI.requestRichAQI(strRegion, strCity, new HttpRequestHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				RichAQI_Info info = WeatherParser.parseRichAQI(new String(responseBody));
   			 	if (info != null) {
   			 		callBackSdk.responseRichAQI(info);
			    } else {
			    	callBackSdk.responseRichAQI(info);
			    }
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
					callBackSdk.responseRichAQI(null);	
			}
		});
    }
    
    /**
     * 请求7天aqi数据
     * @param strRegion
     * @param strCity
     */
	public void requestAqi7Day(String strRegion, String strCity) {
		// The 7-day and 1-day AQI requests share parseAQI and differ only in the endpoint and the
		// callback.
		weatherAPI.requestAqi7Day(strRegion, strCity,new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				
				ArrayList<AQI_Info> aqiInfos = WeatherParser.parseAQI(new String(responseBody));
				if (aqiInfos != null) {
					callBackSdk.responseAqi7Day(aqiInfos);
				} else {
					callBackSdk.responseAqi7Day(aqiInfos);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
					callBackSdk.responseAqi7Day(null);	
			}
		});
	}
	
	/**
	 * 获取1天Aqi
	 * @param strRegion
	 * @param strCity
	 */
    public void requestAqi1Day(String strRegion, String strCity){
    	weatherAPI.requestAqi1Day(strRegion, strCity, new HttpRequestHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				
				ArrayList<AQI_Info> aqiInfos = WeatherParser.parseAQI(new String(responseBody));
				if (aqiInfos != null) {
					
					callBackSdk.responseAqi1Day(aqiInfos);
				} else {
					callBackSdk.responseAqi1Day(aqiInfos);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
					callBackSdk.responseAqi1Day(null);		
					}
		});
    }
    
    /**
     * 请求Top10数据
     * @param strRegion
     * @param strCity
     */
    public void requestTop10(String strRegion, String strCity){
    	// Top10 and Buttom10 both parse with parseRankTop10City; only the WeatherAPI call and the
    	// callback method differ.
    	weatherAPI.requestTop10(strRegion, strCity, new HttpRequestHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				ArrayList<AQI_Info> list = WeatherParser.parseRankTop10City(new String(responseBody));
				if (list != null) {
					callBackSdk.responseTop10(list);
				} else {
					callBackSdk.responseTop10(list);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				callBackSdk.responseTop10(null);
			}
		});
    }
    
    /**
     * 请求Buttom10数据
     * @param strRegion
     * @param strCity
     */
	public void requestButtom10(String strRegion, String strCity) {
		weatherAPI.requestButtom10(strRegion, strCity, new HttpRequestHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ArrayList<AQI_Info> list = WeatherParser
						.parseRankTop10City(new String(responseBody));
				if (list != null) {
					callBackSdk.responseButtom10(list);
				} else {
					callBackSdk.responseButtom10(list);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				callBackSdk.responseButtom10(null);
			}
		});
	}
    
	/**
	 * 请求常规天气数据
	 * @param strRegion
	 * @param strCity
	 */
	public void requestNormalWeather(String strRegion, String strCity) {
		// The same endpoint and parser are reused by requestGpsTodayWeather, which keeps the
		// result instead of reporting it directly.
		weatherAPI.requestNormalWeather(strRegion, strCity,
				new HttpRequestHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						
						WeatherInfo weatherInfo = WeatherParser.parseWeatherInfo(new String(responseBody));
						if (weatherInfo != null) {
							callBackSdk.responseNormalWeather(weatherInfo);
						} else {
							callBackSdk.responseNormalWeather(weatherInfo);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						callBackSdk.responseNormalWeather(null);
					}
				});
	}
	
	/**
	 * 请求预警数据
	 * @param strRegion
	 * @param strCity
	 */
	public void requestWarn(String strRegion, String strCity) {
		weatherAPI.requestWarn(strRegion, strCity, new HttpRequestHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded once and parsed; requestGpsTodayWeather also keeps this raw
				// string as strWarn.
				String responseString  = new String(responseBody);
				ArrayList<WarnInfo> list = WeatherParser.parseWarnInfo(responseString);
				if (list != null) {
					callBackSdk.responseWarn(list);
				} else {
					callBackSdk.responseWarn(list);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				callBackSdk.responseWarn(null);
			}
		});
	}
	
	/**
	 * 请求6天数据
	 * @param strRegion
	 * @param strCity
	 */
   public void requestSixDaysForeCast(String strRegion, String strCity){
	   // Uses the five-day endpoint; the second request starts right after this call without
	   // waiting, so either response may arrive first.
	   weatherAPI.request5DaysForeCast(strRegion, strCity, new HttpRequestHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content  = new String(responseBody);
			// Stored in the shared field so that the yesterday-and-today handler can find it if
			// that response comes second.
			fiveDayList = WeatherParser.parseCityForeCast(content); 
			// Example: the five-day body arrives first while yesterdayAndTodyList is still null,
			// so neither branch runs and the list waits. When the second body parses, the handler
			// below sees both lists, merges them and reports.
			if (fiveDayList != null && yesterdayAndTodyList != null){
				ArrayList<CityForeCastInfo> mList = WeatherUtils.returnSixDaysWeather(fiveDayList, yesterdayAndTodyList);
				ArrayList<SixDaysWeatherDate> mList2 = WeatherUtils. returnNeedData(mList);
				callBackSdk.responseSixDaysForeCast(mList2);
				Log.e("wqtest", "6 days with 5 days:" + mList.size());
				// Both halves are cleared after a merge so a later call cannot reuse them.
				fiveDayList = null;
				yesterdayAndTodyList = null;
			} else if (fiveDayList == null) {
				yesterdayAndTodyList = null;
				callBackSdk.responseSixDaysForeCast(null);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			 // A failed request discards both halves before reporting null.
			 fiveDayList = null;
			 yesterdayAndTodyList = null;
			 callBackSdk.responseSixDaysForeCast(null);	
		}
	});
	   // Mirrors the five-day handler with the roles swapped; whichever handler sees both lists
	   // non-null does the merge.
	   weatherAPI.requestYesterdayAndToday(strRegion, strCity, new HttpRequestHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content  = new String(responseBody);
			yesterdayAndTodyList = WeatherParser.parseCityForeCast(content); 
			if (fiveDayList != null && yesterdayAndTodyList != null){
				ArrayList<CityForeCastInfo> mList = WeatherUtils.returnSixDaysWeather(fiveDayList, yesterdayAndTodyList);
				ArrayList<SixDaysWeatherDate> mList2 = WeatherUtils. returnNeedData(mList);
				callBackSdk.responseSixDaysForeCast(mList2);
				Log.e("wqtest", "6 days with YesterAndToday:" + mList.size());
				fiveDayList = null;
				yesterdayAndTodyList = null;
			} else if (yesterdayAndTodyList == null) {
				fiveDayList = null;
				callBackSdk.responseSixDaysForeCast(null);
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			fiveDayList = null;
			yesterdayAndTodyList = null;
			callBackSdk.responseSixDaysForeCast(null);
		}
	});
   }

   /**
    * 请求定位城市的今日天气，四个请求都返回后合并结果回调
    * @param strRegion
    * @param strCity
    */
   public void requestGpsTodayWeather(String strRegion,String strCity)
   {
	   // Stores the city in WeatherUtils' static cityId before any of the four requests is sent.
	   WeatherUtils.cityId = strCity;
	   // The four requests below go out together. Each success handler stores its own piece and
	   // then checks the same completion condition, so the last piece to arrive builds the result.
	   weatherAPI.requestYesterdayAndToday(strRegion, strCity, new HttpRequestHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content  = new String(responseBody);
				// The full yesterday-and-today list is kept; WeatherUtils.returnTodayWeather
				// reduces it only at merge time.
				todayList = WeatherParser.parseCityForeCast(content); 
				// Example: if the warning, AQI and normal-weather responses have already stored
				// their pieces, this handler is the last one, finds all four present and does the
				// merge.
				if (todayList != null && normalWeatherInfo != null && richAqi_Info != null && !strWarn.equals("")) {
					GpsTodayCityDate gpsTodayCityDate =  WeatherUtils.rturnGpsTodayWeather(WeatherUtils.returnTodayWeather(todayList), normalWeatherInfo,richAqi_Info, strWarn);
					Log.e("wqtest", "gpsTodayCityDate:" + gpsTodayCityDate.getLunarCalendar());
					callBackSdk.responseGpsTodayWeather(gpsTodayCityDate);
					
					// Clearing the pieces after reporting lets the next call start empty. warnlist
					// is left set because the condition never reads it.
					todayList = null;
					normalWeatherInfo = null;
					richAqi_Info = null;
					strWarn = "";
					
					Log.e("wqtest", "gpsTodayWwather todayList");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any single failure drops every piece gathered so far and reports null, so a
				// piece that arrives later cannot complete this round.
				resetGpsPieces();
				callBackSdk.responseGpsTodayWeather(null);
			}
		});
	   
	   
	   weatherAPI.requestNormalWeather(strRegion, strCity, new HttpRequestHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content  = new String(responseBody);
			// A null parse leaves normalWeatherInfo null, so no merge can fire until a later call
			// supplies this piece.
			normalWeatherInfo = WeatherParser.parseWeatherInfo(content); 
			if (todayList != null && normalWeatherInfo != null && richAqi_Info != null && !strWarn.equals("")) {
				GpsTodayCityDate gpsTodayCityDate =  WeatherUtils.rturnGpsTodayWeather(WeatherUtils.returnTodayWeather(todayList), normalWeatherInfo,richAqi_Info, strWarn);
				Log.e("wqtest", "gpsTodayCityDate:" + gpsTodayCityDate.getLunarCalendar());
				callBackSdk.responseGpsTodayWeather(gpsTodayCityDate);
				
				todayList = null;
				normalWeatherInfo = null;
				richAqi_Info = null;
				strWarn = "";
				
				Log.e("wqtest", "gpsTodayWwather normalWeatherInfo");
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			resetGpsPieces();
			callBackSdk.responseGpsTodayWeather(null);
		}
	});	   
	   
	   
	   weatherAPI.requestRichAQI(strRegion, strCity, new HttpRequestHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content  = new String(responseBody);
			// As with the other pieces, a null parse here blocks the merge without reporting
			// anything.
			richAqi_Info = WeatherParser.parseRichAQI(content);
			if (todayList != null && normalWeatherInfo != null && richAqi_Info != null && !strWarn.equals("")) {
				GpsTodayCityDate gpsTodayCityDate =  WeatherUtils.rturnGpsTodayWeather(WeatherUtils.returnTodayWeather(todayList), normalWeatherInfo,richAqi_Info, strWarn);
				Log.e("wqtest", "gpsTodayCityDate:" + gpsTodayCityDate.getLunarCalendar());
				callBackSdk.responseGpsTodayWeather(gpsTodayCityDate);
				
				todayList = null;
				normalWeatherInfo = null;
				richAqi_Info = null;
				strWarn = "";
				
				Log.e("wqtest", "gpsTodayWwather richAqi_Info");
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			resetGpsPieces();
			callBackSdk.responseGpsTodayWeather(null);		
		}
	});
	   
	   
	   weatherAPI.requestWarn(strRegion, strCity, new HttpRequestHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content  = new String(responseBody);
			// warnlist is parsed and stored but not used in the merge condition or in the merged
			// result.
			warnlist = WeatherParser.parseWarnInfo(content);
			// The raw body is kept as strWarn whether or not parseWarnInfo returns a list. An
			// empty body leaves strWarn empty, so the merge condition stays false.
			strWarn = content;
			// Same completion check as the other three handlers, run here after strWarn has been
			// set from the body.
			if (todayList != null && normalWeatherInfo != null && richAqi_Info != null && !strWarn.equals("")) {
				GpsTodayCityDate gpsTodayCityDate =  WeatherUtils.rturnGpsTodayWeather(WeatherUtils.returnTodayWeather(todayList), normalWeatherInfo,richAqi_Info, strWarn);
				Log.e("wqtest", "gpsTodayCityDate:" + gpsTodayCityDate.getLunarCalendar());
				callBackSdk.responseGpsTodayWeather(gpsTodayCityDate);
				
				todayList = null;
				normalWeatherInfo = null;
				richAqi_Info = null;
				strWarn = "";
				
				Log.e("wqtest", "gpsTodayWwather warnList");
			}			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Clears all pieces, including warnlist, before the null report.
			resetGpsPieces();
			callBackSdk.responseGpsTodayWeather(null);	
		}
	});
   }
}
