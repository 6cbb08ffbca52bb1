/*
 * Fetches weather data for one numeric area ID through a shared WeatherAPI client and hands each
 * parsed result to a listener registered through a setter. Each request method starts an
 * asynchronous call with the class-wide date and parses the response body with WeatherParser. It
 * then reports through a result code chosen by method, outcome and sometimes a flag. In most
 * methods an empty parse and a network failure both send a failure code with null data. Callers
 * get the single instance from getInstance, register the listeners they need, and then call
 * request methods. Several methods share callBackCarFiveWeather, callBackCarAirQuality or
 * callBackAqi1Day, so a listener can tell their results apart only by the code.
 */
package com.cn.dormeza.ssp.weather.network;

import android.util.Log;

import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.service.WeatherService;
import com.neusoft.ssp.net.HttpRequestHandler;
import com.neusoft.ssp.weather.api.WeatherAPI;
import com.neusoft.ssp.weather.api.WeatherParser;
import com.neusoft.weather.bean.AQI_Info;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.IndexInfo;
import com.neusoft.weather.bean.PointForeCastInfo;
import com.neusoft.weather.bean.PointForeCastInfos;
import com.neusoft.weather.bean.RichAQI_Info;
import com.neusoft.weather.bean.WarnInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Holds one listener per callback type. A setter replaces any earlier listener, so only the last
 * one registered receives results, including results of requests started before the replacement.
 */
public class CarRequestUrl {

    /**
     * Tag for every Log.e call in this class.
     */
    private static final String TAG = "CarRequestUrlByWQ";
    /**
     * Listener fields start null and are filled only by the setters below. The handlers call them
     * without a null check, so a request's listener must be set before its response arrives.
     */
    private CallBackCar24hThree callBackCar24hThree;
    private CallBackCarAirQuality callBackCarAirQuality;
    private CallBackCarIndexData callBackCarIndexData;
    private CallBackCarFiveWeather callBackCarFiveWeather;
    private CallBackCarLiveWeather callBackCarLiveWeather;
    private CallBackWarnInfo callBackWarnInfo;
    private CallBackWarnToday callBackWarnToday;
    private CallBackAqi1Day callBackAqi1Day;
    private CallBackYesterdayAndToday callBackYesterdayAndToday;
    /**
     * Static and created only inside getInstance, under the lock. Every request method sends its
     * call through this client, so the object must be obtained through getInstance for the client
     * to exist.
     */
    private static WeatherAPI http_api;
    /**
     * Evaluated once, when the class is initialized, from AppInfo.get_Time. Every request passes
     * this same value, and this.date in the methods reads this static field.
     */
    static String date = AppInfo.get_Time();
    /**
     * volatile makes the fully built instance, and the http_api written before it, visible to a
     * thread that sees a non-null value without entering the lock.
     */
    private volatile static CarRequestUrl carRequestUrl;
    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from building two
     * instances or two WeatherAPI clients.
     */
    public static CarRequestUrl getInstance() {
        if (carRequestUrl == null) {
            synchronized (CarRequestUrl.class) {
                if (carRequestUrl == null) {
                    // AppInfo.isInner is passed only here, when the shared client is built on the
                    // first call.
                    http_api = new WeatherAPI(AppInfo.isInner);
                    // The client is assigned before the instance, so the volatile write of
                    // carRequestUrl publishes both together.
                    carRequestUrl = new CarRequestUrl();
                }
            }
        }
        return carRequestUrl;
    }

    static ArrayList<IndexInfo> index_9;

    /**
     * Listener for requestCarYesterdayWeather and requestCarToadyWeather. Both report through it,
     * and only the YESTERDAY or FIVE code tells their results apart.
     */
    public void setCallBackYesterdayAndToday(CallBackYesterdayAndToday callBackYesterdayAndToday) {
        this.callBackYesterdayAndToday = callBackYesterdayAndToday;
    }

    /**
     * Listener for requestCarLiveWeather only.
     */
    public void setCallBackCarLiveWeather (CallBackCarLiveWeather callBackCarLiveWeather){
        this.callBackCarLiveWeather = callBackCarLiveWeather;
    }

    /**
     * Listener shared by requestCarAirQuality and the rich-AQI half of requestCarAirQualityAndAQI.
     */
    public void setCallBackCarAirQuality (CallBackCarAirQuality callBackCarAirQuality){
        this.callBackCarAirQuality = callBackCarAirQuality;
    }
    /**
     * Listener for requestWarnToday, which passes only the warning level text.
     */
    public void setCallBackWarnToday (CallBackWarnToday callBackWarnToday){
        this.callBackWarnToday = callBackWarnToday;
    }
    /**
     * Listener for requestWarnInfo, which passes the whole first WarnInfo object.
     */
    public void setCallBackWarnInfo (CallBackWarnInfo callBackWarnInfo){
        this.callBackWarnInfo = callBackWarnInfo;
    }
    /**
     * Listener shared by requestCarFiveWeather, requestCarYesterWeather, requestCar24hOne,
     * requestCar24hTwo, requestCarDetailYesterday and requestCarDetailFive. Only the code tells
     * their results apart.
     */
    public void setCallBackCarFiveWeather (CallBackCarFiveWeather callBackCarFiveWeather){
        this.callBackCarFiveWeather = callBackCarFiveWeather;
    }
    /**
     * Listener for requestCar24hThree.
     */
    public void setCallBackCar24hThree (CallBackCar24hThree callBackCar24hThree){
        this.callBackCar24hThree = callBackCar24hThree;
    }
    /**
     * Listener for requestCarIndexData.
     */
    public void setCallBackCarIndexData (CallBackCarIndexData callBackCarIndexData){
        this.callBackCarIndexData = callBackCarIndexData;
    }
    /**
     * Listener shared by the AQI-list half of requestCarAirQualityAndAQI and both branches of
     * requestAqiRankTen.
     */
    public void setCallBackAqi1Day (CallBackAqi1Day callBackAqi1Day){
        this.callBackAqi1Day = callBackAqi1Day;
    }

    /**
     *VR交互--请求汽车昨天天气
     *@param areaID
     */
    public void  requestCarYesterdayWeather(final String areaID, final WeatherService weatherService){
        // Results go to callBackYesterdayAndToday. Code YESTERDAY_WEATHER_SUCCESS carries data; YESTERDAY_WEATHER_FAILED covers both an empty
        // parse and a network failure. The last argument is always -1.
        http_api.requestYesterdayAndToday(this.date, areaID, new HttpRequestHandler() {
            // Runs when the client reports a successful response. An empty result also lands here
            // and is told apart only by WeatherParser returning null.
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
                // Android.
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);
                // Only a null return counts as empty. A non-null list is reported as success, even
                // with no entries.
                if (cityForeCastInfo != null) {
                    // Integer.parseInt(areaID) needs areaID to be a decimal integer string.
                    // Otherwise it throws NumberFormatException inside this handler and the
                    // listener is not called. The same holds for every callback in this class.
                    callBackYesterdayAndToday.yesterdayAndToday(Constants.YESTERDAY_WEATHER_SUCCESS,cityForeCastInfo,Integer.parseInt(areaID),-1);
                    Log.e(TAG,"requestCarYesterdayWeather onSuccess: "+"求昨天天气数据成功");
                } else {
                    callBackYesterdayAndToday.yesterdayAndToday(Constants.YESTERDAY_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                    Log.e(TAG,"requestCarYesterdayWeather onSuccess: "+"请求昨天天气数据为空");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any failure the client reports ends here. The exception is only logged, and the
                // listener gets the same code and null data as for an empty parse.
                callBackYesterdayAndToday.yesterdayAndToday(Constants.YESTERDAY_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,"requestYesterdayAndToday onFailure: "+"请求昨天天气数据失败:"+e);
            }
        });
    }



    /**
     *请求汽车交互--当天天气
     *@param areaID
     */
    public void requestCarToadyWeather(final String areaID, final WeatherService weatherService) {
        // Same five-day request as requestCarFiveWeather, but the result goes to
        // callBackYesterdayAndToday together with the day/night flag.
        http_api.request5DaysForeCast(this.date, areaID, new HttpRequestHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);//解析JSON
                if (cityForeCastInfo != null) {
                    // The starting 1 is always overwritten by the branch below.
                    int timeflag = 1;
                    // Only the first entry's time decides the flag. The two characters at indexes
                    // 11 and 12 are compared with "20". For time text shaped like YYYY-MM-DD HH:mm
                    // those are the hour, so 20 gives 0 (night) and an hour such as 08 gives 1
                    // (day). Text shorter than 13 characters makes substring throw. An empty list
                    // throws at get(0).
                    String timeTwo = cityForeCastInfo.get(0).getTime();
                    String timesub = timeTwo.substring(11,13);
                    if(timesub.equals("20")){
                        timeflag = 0;    //夜晚
                    } else {
                        timeflag = 1;    //白天
                    }
                    // Codes FIVE_WEATHER_SUCCESS/FIVE_WEATHER_FAILED are also sent by requestCarFiveWeather, but through
                    // callBackCarFiveWeather. The listener that receives them tells the two apart.
                    callBackYesterdayAndToday.yesterdayAndToday(Constants.FIVE_WEATHER_SUCCESS,cityForeCastInfo,Integer.parseInt(areaID),timeflag);
                    Log.e(TAG, "requestCarToadyWeather onSuccess: "+"求昨天天气数据成功");
                } else {
                    callBackYesterdayAndToday.yesterdayAndToday(Constants.FIVE_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                    Log.e(TAG, "requestCarToadyWeather onSuccess: "+"请求今天天气数据为空");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure the flag is -1, so a listener sees 0 or 1 only with
                // FIVE_WEATHER_SUCCESS.
                callBackYesterdayAndToday.yesterdayAndToday(Constants.FIVE_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                Log.e(TAG, "requestCarToadyWeather onFailure: "+"请求今天天气失败:"+e );
            }
        });
    }




    /**
     * 请求汽车交互--实时天气
     * @param areaID
     */
    public void requestCarLiveWeather(final String areaID, final WeatherService weatherService) {
        // requestNormalWeather yields a single WeatherInfo rather than a list, parsed by
        // parseWeatherInfo. CarLiveWeather therefore takes no flag argument.
        http_api.requestNormalWeather(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                WeatherInfo weatherinfo = WeatherParser.parseWeatherInfo(data);
                if (weatherinfo != null) {
                    // Code LIVE_WEATHER_SUCCESS carries the parsed WeatherInfo. Code LIVE_WEATHER_FAILED with null covers both an
                    // empty parse and a failure.
                    callBackCarLiveWeather.CarLiveWeather(Constants.LIVE_WEATHER_SUCCESS,weatherinfo,Integer.parseInt(areaID));
                    Log.e(TAG, "requestCarLiveWeather onSuccess: "+"求昨天天气数据成功");
                } else {
                    callBackCarLiveWeather.CarLiveWeather(Constants.LIVE_WEATHER_FAILED,null,Integer.parseInt(areaID));
                    Log.e(TAG,"requestCarLiveWeather onSuccess: "+"请求今天天气数据为空");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackCarLiveWeather.CarLiveWeather(Constants.LIVE_WEATHER_FAILED,null,Integer.parseInt(areaID));
                Log.e(TAG,"requestCarLiveWeather onFailure: "+"请求今天天气失败:"+e );
            }
        });
    }



    /**
     * 请求汽车交互--空气质量
     * @param areaID
     */
    public void requestCarAirQuality(final String areaID, final WeatherService weatherService, final int handlerFlag) {
        // Same rich-AQI request as the first half of requestCarAirQualityAndAQI. Here handlerFlag
        // picks the code family instead of the fixed AIR codes.
        http_api.requestRichAQI(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                // The parsed RichAQI_Info is passed to the listener as it is, without copying.
                RichAQI_Info aqi_Info = WeatherParser.parseRichAQI(data);
                Log.e(TAG,"requestCarAirQuality onSuccess VR 请求空气质量");
                if (aqi_Info != null) {
                    // handlerFlag 0 selects codes AIR_QUALITY_SUCCESS_CAR (data) and AIR_QUALITY_FAILED_CAR (empty or failure). Any other
                    // value, not only 1, selects AIR_QUALITY_SUCCESS and AIR_QUALITY_FAILED. The last argument is always -1.
                    if(handlerFlag == 0) {
                        Log.e(TAG,"requestCarAirQuality onSuccess VR 请求空气质量 true");
                        callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_SUCCESS_CAR,aqi_Info,Integer.parseInt(areaID),-1);
                    } else {
                        Log.e(TAG,"requestCarAirQuality onSuccess VR 请求空气质量 false");
                        callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_SUCCESS,aqi_Info,Integer.parseInt(areaID),-1);
                    }
                    Log.e(TAG,"requestCarAirQuality onSuccess VR 请求空气质量"+areaID+"请求空气质量数据成功");
                } else {
                    if(handlerFlag == 0) {
                        callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_FAILED_CAR,null,Integer.parseInt(areaID),-1);
                        Log.e(TAG,"aqi_Info == null handlerFlag == 0 requestCarAirQuality onSuccess VR 请求空气质量 false");
                    } else {
                        Log.e(TAG, "aqi_Info == null handlerFlag == 1 requestCarAirQuality onSuccess VR 请求空气质量 false");
                        callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_FAILED,null,Integer.parseInt(areaID),-1);
                    }
                    Log.e(TAG,areaID +"请求空气质量数据为空");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // onFailure repeats the handlerFlag split of onSuccess, so a given flag value
                // always yields codes from one family whatever the outcome.
                if(handlerFlag == 0) {
                    callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_FAILED_CAR,null,Integer.parseInt(areaID),-1);
                    Log.e(TAG,"aqi_Info == null handlerFlag == 0 requestCarAirQuality onFailure VR 请求空气质量 false");
                } else {
                    callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_FAILED,null,Integer.parseInt(areaID),-1);
                    Log.e(TAG,"aqi_Info == null handlerFlag == 1 requestCarAirQuality onFailure VR 请求空气质量 false");
                }
            }
        });
    }


    /**
     * 请求今天是否预警
     *@param areaID
     */
    public void requestWarnToday(final String areaID, final WeatherService weatherService, final int handlerFlag) {
        // A null areaID returns at once, with no request and no callback, so the listener hears
        // nothing in that case.
        if (areaID == null) {
            return;
        }
        // Same warning request as requestWarnInfo. Here only the level text is reported, and
        // handlerFlag picks the code family.
        http_api.requestWarn(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<WarnInfo> warnInfo = WeatherParser.parseWarnInfo(data);
                if (warnInfo != null) {
                    if(handlerFlag == 0) {
                        // Only the level of the first WarnInfo is sent, so a non-null list must
                        // hold at least one entry. Later warnings in the list are not reported.
                        callBackWarnToday.WarnToday(Constants.WARN_SUCCESS_CAR,warnInfo.get(0).getLevel(),Integer.parseInt(areaID));
                    } else {
                        callBackWarnToday.WarnToday(Constants.WARN_SUCCESS,warnInfo.get(0).getLevel(),Integer.parseInt(areaID));
                    }
                } else {
                    // Empty and failed responses both pass an empty level string and differ only
                    // in code. With handlerFlag 0, WARN_NULL_CAR means empty and WARN_FAILED_CAR means failure; with any
                    // other value, WARN_NULL means empty and WARN_FAILED means failure.
                    Log.e(TAG,areaID +"请求今天预警等级为空");
                    if(handlerFlag == 0) {
                        callBackWarnToday.WarnToday(Constants.WARN_NULL_CAR,"",Integer.parseInt(areaID));
                    } else {
                        callBackWarnToday.WarnToday(Constants.WARN_NULL,"",Integer.parseInt(areaID));
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.e(TAG,areaID +"请求今天预警等级失败:"+e);
                // The empty string is passed instead of null, so the listener can use the level
                // without a null check. Only the code separates empty from failure.
                if(handlerFlag == 0) {
                    callBackWarnToday.WarnToday(Constants.WARN_FAILED_CAR,"",Integer.parseInt(areaID));
                } else {
                    callBackWarnToday.WarnToday(Constants.WARN_FAILED,"",Integer.parseInt(areaID));
                }

            }
        });
    }



    /**
     * 请求汽车交互--五天天气
     * @param areaID
     */
    public void requestCarFiveWeather(final String areaID, final WeatherService weatherService) {
        // Sends the five-day forecast and the day/night flag to callBackCarFiveWeather, with codes
        // FIVE_WEATHER_SUCCESS and FIVE_WEATHER_FAILED.
        http_api.request5DaysForeCast(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);
                if (cityForeCastInfo != null) {
                    int timeflag = 1;
                    // Same flag rule as in requestCarToadyWeather: "20" at indexes 11 and 12 of
                    // the first entry's time gives 0, anything else gives 1.
                    String timeTwo = cityForeCastInfo.get(0).getTime();
                    String timesub = timeTwo.substring(11,13);
                    if(timesub.equals("20")){
                        timeflag = 0;    //夜晚
                    } else {
                        timeflag = 1;    //白天
                    }
                    Log.e(TAG,areaID +"请求五天天气成功");
                    callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_SUCCESS,cityForeCastInfo,Integer.parseInt(areaID),timeflag);
                } else {
                    Log.e(TAG,areaID +"请求五天天气为空");
                    // Empty and failure share FIVE_WEATHER_FAILED with null data and -1, so the
                    // listener cannot tell them apart.
                    callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求五天天气失败"+e);
            }
        });
    }



    /**
     * 请求汽车交互--昨天天气
     * @param areaID
     */
    public void requestCarYesterWeather(final String areaID, final WeatherService weatherService) {
        // Codes YESTERDAY_WEATHER_SUCCESS/YESTERDAY_WEATHER_FAILED match requestCarYesterdayWeather, but here they arrive through
        // callBackCarFiveWeather with -1 as the flag.
        http_api.requestYesterdayAndToday(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);
                if (cityForeCastInfo != null) {
                    callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_SUCCESS,cityForeCastInfo,Integer.parseInt(areaID),-1);
                    Log.e(TAG,areaID +"请求昨天天气成功");
                } else {
                    Log.e(TAG,areaID +"请求昨天天气为空");
                    callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_FAILED,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求昨天天气失败"+e);
            }
        });
    }

    /**
     * 请求汽车交互--24小时内每日出入时间
     * @param areaID
     */
    public void requestCar24hOne(final String areaID, final WeatherService weatherService) {
        // Same five-day request and flag rule as requestCarFiveWeather. Only the _ONE codes
        // differ.
        http_api.request5DaysForeCast(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);
                if (cityForeCastInfo != null) {
                    int timeflag = 1;
                    String timeTwo = cityForeCastInfo.get(0).getTime();
                    String timesub = timeTwo.substring(11,13);
                    if(timesub.equals("20")){
                        timeflag = 0;    //夜晚
                    } else {
                        timeflag = 1;    //白天
                    }
                    Log.e(TAG,areaID +"请求（24小时）日出和日落时间成功");
                    // Codes FIVE_WEATHER_SUCCESS_ONE/FIVE_WEATHER_FAILED_ONE send the same five-day forecast and day/night flag as
                    // requestCarFiveWeather. The separate codes let the receiver route this result
                    // on its own path.
                    callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_SUCCESS_ONE,cityForeCastInfo,Integer.parseInt(areaID),timeflag);

                } else {
                    Log.e(TAG,areaID +"请求（24小时）日出和日落时间为空");
                    callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_FAILED_ONE,null,Integer.parseInt(areaID),-1);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_FAILED_ONE,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求（24小时）日出和日落时间失败"+e);
            }
        });
    }



    /**
     * 请求汽车交互--24小时时间
     * @param areaID
     */
    public void requestCar24hTwo(final String areaID, final WeatherService weatherService) {
        // Same yesterday-and-today request as requestCarYesterWeather. Only the _TWO codes differ.
        http_api.requestYesterdayAndToday(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);
                if (cityForeCastInfo != null) {
                    // Codes YESTERDAY_WEATHER_SUCCESS_TWO/YESTERDAY_WEATHER_FAILED_TWO report the yesterday-and-today list through
                    // callBackCarFiveWeather. The flag is always -1.
                    callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_SUCCESS_TWO,cityForeCastInfo,Integer.parseInt(areaID),-1);
                    Log.e(TAG,areaID +"请求昨天天气（24小时用来获取日出和日落时间）成功");
                } else {
                    Log.e(TAG,areaID +"请求昨天天气（24小时用来获取日出和日落时间）为空");
                    callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_FAILED_TWO,null,Integer.parseInt(areaID),-1);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Unlike most failure handlers here, the exception is not included in the log
                // text.
                callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_FAILED_TWO,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求昨天天气（24小时用来获取日出和日落时间）失败");
            }
        });
    }

    /**
     * 请求汽车交互--24小时详情
     * @param areaID
     */
    public void requestCar24hThree(final String areaID, final WeatherService weatherService) {
        // requestPoint is parsed by parsePointForeCast into a PointForeCastInfos holding a city
        // name and a list of point forecasts.
        http_api.requestPoint(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                PointForeCastInfos pointForeCastInfos = WeatherParser.parsePointForeCast(data);
                if (pointForeCastInfos != null) {
                    String rcity = pointForeCastInfos.cityName;
                    // The list goes to the listener as the same ArrayList object held by
                    // pointForeCastInfos. The city name is not part of the callback.
                    ArrayList<PointForeCastInfo> rinfos = pointForeCastInfos.infos;
                    Log.e(TAG,areaID +"请求24H天气成功");
                    // Only the infos list is passed on, with code HOUR24_WEATHER_SUCCESS. Code HOUR24_WEATHER_FAILED with null covers
                    // both an empty parse and a failure.
                    callBackCar24hThree.Car24hThree(Constants.HOUR24_WEATHER_SUCCESS,rinfos,Integer.parseInt(areaID));
                } else {
                    Log.e(TAG,areaID +"请求24H天气为空");
                    callBackCar24hThree.Car24hThree(Constants.HOUR24_WEATHER_FAILED,null,Integer.parseInt(areaID));
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.e(TAG,areaID +"请求24H天气失败");
                callBackCar24hThree.Car24hThree(Constants.HOUR24_WEATHER_FAILED,null,Integer.parseInt(areaID));
            }
        });
    }


    /**
     * 请求汽车交互--昨天天气（天气详情）
     * @param areaID
     */
    public void requestCarDetailYesterday(final String areaID, final WeatherService weatherService) {
        // One of three methods that send yesterday-and-today data to callBackCarFiveWeather, with
        // requestCarYesterWeather and requestCar24hTwo. Each uses its own code pair.
        http_api.requestYesterdayAndToday(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);
                if (cityForeCastInfo != null) {
                    // Codes YESTERDAY_WEATHER_SUCCESS_DET/YESTERDAY_WEATHER_FAILED_DET report the yesterday-and-today list through
                    // callBackCarFiveWeather. The flag is always -1.
                    callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_SUCCESS_DET,cityForeCastInfo,Integer.parseInt(areaID),-1);
                    Log.e(TAG,areaID +"请求昨天天气（天气详情）成功");
                } else {
                    Log.e(TAG,areaID +"请求昨天天气（天气详情）为空");
                    callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_FAILED_DET,null,Integer.parseInt(areaID),-1);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackCarFiveWeather.carFiveWeather(Constants.YESTERDAY_WEATHER_FAILED_DET,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求昨天天气（天气详情）失败");
            }
        });
    }


    /**
     * 请求汽车交互--五天天气（天气详情）
     * @param areaID
     */
    public void requestCarDetailFive(final String areaID, final WeatherService weatherService) {
        // One of four methods that issue request5DaysForeCast, with requestCarToadyWeather,
        // requestCarFiveWeather and requestCar24hOne. All four derive the same day/night flag and
        // differ only in code and listener.
        http_api.request5DaysForeCast(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<CityForeCastInfo> cityForeCastInfo = WeatherParser.parseCityForeCast(data);
                if (cityForeCastInfo != null) {
                    int timeflag = 1;
                    // The flag comes from the first entry, as in the other five-day methods. An
                    // empty list or time text shorter than 13 characters throws here before any
                    // callback.
                    String timeTwo = cityForeCastInfo.get(0).getTime();
                    String timesub = timeTwo.substring(11,13);
                    if(timesub.equals("20")){
                        timeflag = 0;    //夜晚
                    } else {
                        timeflag = 1;    //白天
                    }
                    Log.e(TAG,areaID +"请求五天天气（天气详情）成功");
                    // Codes FIVE_WEATHER_SUCCESS_FIVE/FIVE_WEATHER_FAILED_FIVE carry the five-day forecast for the detail view. FIVE_WEATHER_SUCCESS_FIVE comes
                    // with the day/night flag; FIVE_WEATHER_FAILED_FIVE comes with null and -1.
                    callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_SUCCESS_FIVE,cityForeCastInfo,Integer.parseInt(areaID),timeflag);
                } else {
                    Log.e(TAG,areaID +"请求五天天气（天气详情）为空");
                    callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_FAILED_FIVE,null,Integer.parseInt(areaID),-1);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackCarFiveWeather.carFiveWeather(Constants.FIVE_WEATHER_FAILED_FIVE,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求五天天气（天气详情）失败");
            }
        });
    }

    /**
     * 请求汽车交互--指数数据
     * @param areaID
     */
    public void requestCarIndexData(final String areaID, final WeatherService weatherService) {
        // request24Index is parsed by parseIndexData into a list, but CarIndexData takes a single
        // IndexInfo rather than the list.
        http_api.request24Index(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<IndexInfo> indexInfo = WeatherParser.parseIndexData(data);
                if (indexInfo != null) {
                    Log.e(TAG,areaID +"请求指数数据成功");
                    // Only the first IndexInfo is forwarded with code INDEX_WEATHER_SUCCESS, so a parsed list must
                    // hold at least one entry. Code INDEX_WEATHER_FAILED with null covers both empty and failure.
                    callBackCarIndexData.CarIndexData(Constants.INDEX_WEATHER_SUCCESS,indexInfo.get(0),Integer.parseInt(areaID));
                } else {
                    callBackCarIndexData.CarIndexData(Constants.INDEX_WEATHER_FAILED,null,Integer.parseInt(areaID));
                    Log.e(TAG,areaID +"请求指数数据为空");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Failure passes null, so the listener must check for INDEX_WEATHER_FAILED before
                // reading the IndexInfo.
                callBackCarIndexData.CarIndexData(Constants.INDEX_WEATHER_FAILED,null,Integer.parseInt(areaID));
                Log.e(TAG,areaID +"请求指数数据失败"+e);

            }
        });
    }


    /**
     * 请求汽车交互--空气质量各指数（如PM2.5），和空气质量list
     * @param areaID
     */
    public void requestCarAirQualityAndAQI(final String areaID, final WeatherService weatherService) {
        // Two independent requests start here. Their responses may arrive in either order, and
        // each reports through its own callback: AIR_QUALITY_SUCCESS_AIR/AIR_QUALITY_FAILED_AIR through callBackCarAirQuality and AQI_24H_SUCCESS/AQI_24H_FAILED
        // through callBackAqi1Day. A receiver waiting for both must track each code on its own.
        http_api.requestRichAQI(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                RichAQI_Info aqi_Info = WeatherParser.parseRichAQI(data);
                if (aqi_Info != null) {
                    Log.e(TAG,areaID +"请求空气质量各指数（如PM2.5）成功");
                    // The last argument is 1 on success and -1 on empty or failure.
                    // requestCarAirQuality passes -1 to the same listener in every case.
                    callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_SUCCESS_AIR,aqi_Info,Integer.parseInt(areaID),1);
                } else {
                    callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_FAILED_AIR,null,Integer.parseInt(areaID),-1);
                    Log.e(TAG,areaID +"请求空气质量各指数（如PM2.5）为空");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackCarAirQuality.CarAirQuality(Constants.AIR_QUALITY_FAILED_AIR,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求空气质量各指数（如PM2.5）失败"+e);
            }
        });
        // Second request, started right after the first without waiting for it. parseAQI turns the
        // response into a list of AQI_Info, which is sent whole to callBackAqi1Day.
        http_api.requestAqi1Day(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<AQI_Info> aqi_Infos = WeatherParser.parseAQI(data);
                if (aqi_Infos != null) {
                    Log.e(TAG,areaID +"请求空气质量AQI的List成功");
                    // As with the rich-AQI half, 1 marks success and -1 marks empty or failure.
                    callBackAqi1Day.Aqi1Day(Constants.AQI_24H_SUCCESS,aqi_Infos,Integer.parseInt(areaID),1);
                } else {
                    callBackAqi1Day.Aqi1Day(Constants.AQI_24H_FAILED,null,Integer.parseInt(areaID),-1);
                    Log.e(TAG,areaID +"请求空气质量AQI的List为空");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                callBackAqi1Day.Aqi1Day(Constants.AQI_24H_FAILED,null,Integer.parseInt(areaID),-1);
                Log.e(TAG,areaID +"请求空气质量AQI的List失败");
            }
        });
    }

    /**
     * 请求汽车交互--空气质量排名（0为前十名，其他为后十名）
     */
    public void requestAqiRankTen(int bool, final String areaID, final WeatherService weatherService) {
        // bool 0 fetches the top-ten list, with codes AQI_FIRST10_SUCCESS and AQI_FIRST10_FAILED. Any other value fetches the
        // bottom ten, with codes AQI_LAST10_SUCCESS and AQI_LAST10_FAILED. Both report through callBackAqi1Day with -1 as the
        // last argument.
        if (bool == 0) {
            // requestTop10 is parsed with parseRankTop10City. The area ID is still sent with the
            // request and returned as an integer in the callback.
            http_api.requestTop10(this.date, areaID, new HttpRequestHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    ArrayList<AQI_Info> aqi_Infos = WeatherParser.parseRankTop10City(data);
                    if (aqi_Infos != null) {
                        Log.e(TAG,areaID +"请求AQI前十名成功");
                        callBackAqi1Day.Aqi1Day(Constants.AQI_FIRST10_SUCCESS,aqi_Infos,Integer.parseInt(areaID),-1);
                    } else {
                        Log.e(TAG,areaID +"请求AQI前十名数据为空");
                        callBackAqi1Day.Aqi1Day(Constants.AQI_FIRST10_FAILED,null,Integer.parseInt(areaID),-1);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e(TAG,areaID +"请求AQI前十名失败");
                    callBackAqi1Day.Aqi1Day(Constants.AQI_FIRST10_FAILED,null,Integer.parseInt(areaID),-1);
                }
            });
        } else {
            // Reached for any bool other than 0, negative values included. requestButtom10 is
            // parsed with parseRankButtom10City.
            http_api.requestButtom10(this.date, areaID, new HttpRequestHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String data = new String(responseBody);
                    ArrayList<AQI_Info> aqi_Infos = WeatherParser.parseRankButtom10City(data);
                    if (aqi_Infos != null) {
                        Log.e(TAG,areaID +"请求AQI后十名成功");
                        callBackAqi1Day.Aqi1Day(Constants.AQI_LAST10_SUCCESS,aqi_Infos,Integer.parseInt(areaID),-1);
                    } else {
                        Log.e(TAG,areaID +"请求AQI后十名数据为空");
                        callBackAqi1Day.Aqi1Day(Constants.AQI_LAST10_FAILED,null,Integer.parseInt(areaID),-1);
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e(TAG,areaID +"请求AQI后十名失败"+e);
                    callBackAqi1Day.Aqi1Day(Constants.AQI_LAST10_FAILED,null,Integer.parseInt(areaID),-1);

                }
            });
        }
    }


    /**
     *请求预警信息
     *@param areaID
     */
    public void requestWarnInfo(final String areaID, final WeatherService weatherService){
        // This is the same warning request as requestWarnToday, but the whole first WarnInfo goes
        // to callBackWarnInfo. It uses the codes of the non-zero handlerFlag case: WARN_SUCCESS with data,
        // WARN_NULL empty, WARN_FAILED failure.
        http_api.requestWarn(this.date, areaID, new HttpRequestHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String data = new String(responseBody);
                ArrayList<WarnInfo> warnInfo = WeatherParser.parseWarnInfo(data);
                if (warnInfo != null) {
                    // Unlike requestWarnToday, this passes the first WarnInfo object itself, so
                    // the listener can read all its fields. The list must hold at least one entry.
                    callBackWarnInfo.WarnToday(Constants.WARN_SUCCESS,warnInfo.get(0),Integer.parseInt(areaID));
                } else {
                    Log.e(TAG,areaID +"请求预警数据为空");
                    // Empty and failure both pass null here, not an empty string as in
                    // requestWarnToday, so the listener must check the code before using the
                    // object.
                    callBackWarnInfo.WarnToday(Constants.WARN_NULL,null,Integer.parseInt(areaID));
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.e(TAG,areaID +"请求预警数据失败"+e);
                callBackWarnInfo.WarnToday(Constants.WARN_FAILED,null,Integer.parseInt(areaID));
            }
        });
    }



}
