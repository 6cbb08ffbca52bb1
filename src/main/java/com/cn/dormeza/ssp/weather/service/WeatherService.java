/*
 * Answers the head unit's weather requests. The listener set in onCreate hands each request to
 * start, which, on the main thread, files a Job in jobs under its kind plus numeric city code and
 * makes the server calls for that kind. CarRequestUrl's callbacks route each answer through part
 * to the job of the right kind. When a job has its kind's count of parts, reply turns them into
 * SSP_WEATHER_API structures, using AppInfo.pairDays for forecasts, and also answers any earlier
 * job it replaced with the same parts. A GPS request first waits in gpsTargets for MyLocation to
 * name a city, then runs as a today request for that city.
 */
package com.cn.dormeza.ssp.weather.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.network.CallBackAqi1Day;
import com.cn.dormeza.ssp.weather.network.CallBackCar24hThree;
import com.cn.dormeza.ssp.weather.network.CallBackCarAirQuality;
import com.cn.dormeza.ssp.weather.network.CallBackCarFiveWeather;
import com.cn.dormeza.ssp.weather.network.CallBackCarIndexData;
import com.cn.dormeza.ssp.weather.network.CallBackCarLiveWeather;
import com.cn.dormeza.ssp.weather.network.CallBackWarnInfo;
import com.cn.dormeza.ssp.weather.network.CallBackWarnToday;
import com.cn.dormeza.ssp.weather.network.CallBackYesterdayAndToday;
import com.cn.dormeza.ssp.weather.network.CarRequestUrl;
import com.cn.dormeza.ssp.weather.sql.DBHelper;
import com.neusoft.ssp.api.SSP_WEATHER_API;
import com.neusoft.ssp.api.Weather_RequestListener;
import com.neusoft.ssp.location.gps.ClientListener;
import com.neusoft.ssp.location.gps.MyLocation;
import com.neusoft.ssp.security.SecurityUtil;
import com.neusoft.weather.bean.AQI_Info;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.IndexInfo;
import com.neusoft.weather.bean.PointForeCastInfo;
import com.neusoft.weather.bean.RichAQI_Info;
import com.neusoft.weather.bean.WarnInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The assistant's weather service for the head unit: USBAccessoryActivity binds it by the action
 * com.cn.dormeza.ssp.weather.service.WeatherService.chery, and the car's requests arrive through
 * SSP_WEATHER_API. Each request is fetched from the weather server through CarRequestUrl and
 * answered once all its parts are in (a failed part counts as in).
 */
public class WeatherService extends Service implements CallBackYesterdayAndToday, CallBackCarLiveWeather,
		CallBackCarAirQuality, CallBackWarnToday, CallBackWarnInfo, CallBackCarFiveWeather, CallBackCar24hThree,
		CallBackCarIndexData, CallBackAqi1Day {
	private static final String TAG = "WeatherService";
	/**
	 * The kinds of request; each also prefixes its jobs key, as in "today" followed by the code.
	 */
	private static final String TODAY = "today", SIX = "six", HOURS = "24h", INDEX = "index", AIR = "air",
			DETAIL = "detail", RANK = "rank", WARN = "warn";

	/** One request of the car in flight: where its reply goes and the parts fetched so far. */
	private static class Job {
		/**
		 * code is the city asked for; day carries the detail day or, for RANK, the number of
		 * cities.
		 */
		String kind, code;
		Object target;
		int day;
		boolean gps;
		/**
		 * Keyed by the Constants value naming the part; 295 is the slot of an AQI list.
		 */
		Map<Integer, Object> parts = new HashMap<Integer, Object>();
		/** An earlier request of the same kind and city, answered with this one's parts. */
		Job earlier;
	}

	private SSP_WEATHER_API api = SSP_WEATHER_API.getInstance();
	private CarRequestUrl carRequest;
	/** Requests are made and answered on the main thread, where CarRequestUrl's callbacks arrive. */
	private Handler handler;
	/**
	 * Jobs in flight, keyed by kind plus numeric code and touched only on the main thread.
	 */
	private final Map<String, Job> jobs = new HashMap<String, Job>();
	/** The city of the last request; the AQI ranking is asked for it. */
	private String lastCode = "101010100";
	private MyLocation myLocation;
	/** The GPS requests waiting for the phone's city, each answered once it is found. */
	private final List<Object> gpsTargets = new ArrayList<Object>();

	@Override
	public IBinder onBind(Intent intent) {
		// startWork runs on every bind, and no binder is returned; the car's requests reach the
		// listener set in onCreate.
		api.startWork();
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before the listener is set, since every request is posted to it.
		handler = new Handler(Looper.getMainLooper());
		carRequest = CarRequestUrl.getInstance();
		// This service takes every kind of answer that CarRequestUrl delivers.
		carRequest.setCallBackYesterdayAndToday(this);
		carRequest.setCallBackCarLiveWeather(this);
		carRequest.setCallBackCarAirQuality(this);
		carRequest.setCallBackWarnToday(this);
		carRequest.setCallBackWarnInfo(this);
		carRequest.setCallBackCarFiveWeather(this);
		carRequest.setCallBackCar24hThree(this);
		carRequest.setCallBackCarIndexData(this);
		carRequest.setCallBackAqi1Day(this);
		api.setContext(this);
		api.setListener(new Weather_RequestListener() {
			public void notifyWakeUpId(String uniqID) {
				// The wake-up id becomes SecurityUtil.KEY, and the wake-up is answered with 0.
				SecurityUtil.KEY = uniqID;
				api.replyWakeUpId(0);
			}

			public void notifyTodayWeather(Object target, String cityCode) {
				// Each request only posts a start; the work runs later on the main thread.
				start(TODAY, target, cityCode, 0, false);
			}

			public void notifyWeatherForecast(Object target, String cityCode) {
				start(SIX, target, cityCode, 0, false);
			}

			public void notify24HourData(Object target, String cityCode) {
				start(HOURS, target, cityCode, 0, false);
			}

			public void notifyIndexData(Object target, String cityCode) {
				start(INDEX, target, cityCode, 0, false);
			}

			public void notifyAirQuality(Object target, String cityCode) {
				start(AIR, target, cityCode, 0, false);
			}

			public void notifyWeatherDetail(Object target, String cityCode, int day) {
				start(DETAIL, target, cityCode, day, false);
			}

			public void notifyAqiRank(Object target, int rankNum) {
				// The rank count rides in the day slot, and the null code makes the request use
				// lastCode.
				start(RANK, target, null, rankNum, false);
			}

			public void notifyWarningData(Object target, String cityCode) {
				start(WARN, target, cityCode, 0, false);
			}

			public void notifyGPSTodayWeather(Object target) {
				locate(target);
			}

			public void notifyExitApp() {
				// Posted so the clearing runs on the main thread; answers arriving afterwards find
				// no job and are dropped.
				handler.post(new Runnable() {
					public void run() {
						jobs.clear();
						gpsTargets.clear();
					}
				});
			}

			// The connect status is not acted on here.
			public void notifyConnectStatus(int status) {
			}
		});
	}

	@Override
	public void onDestroy() {
		// Queued starts and locations are dropped before the state is cleared.
		handler.removeCallbacksAndMessages(null);
		jobs.clear();
		gpsTargets.clear();
		super.onDestroy();
	}

	/** Asks the server for the parts of one request; no city code means the last city asked for. */
	private void start(final String kind, final Object target, final String cityCode, final int day, final boolean gps) {
		handler.post(new Runnable() {
			public void run() {
				Job job = new Job();
				job.kind = kind;
				// A null or empty code falls back to lastCode.
				job.code = cityCode == null || cityCode.length() == 0 ? lastCode : cityCode;
				job.target = target;
				job.day = day;
				job.gps = gps;
				int id;
				try {
					id = Integer.parseInt(job.code);
				} catch (NumberFormatException e) {
					Log.e(TAG, kind + ": no city " + job.code);
					// A non-numeric code is answered at once with no parts, so the reply reports
					// failure.
					reply(job);
					return;
				}
				// Only a numeric code becomes the default for later requests.
				lastCode = job.code;
				// A job already waiting for the same kind and city becomes this one's earlier. Its
				// late answers now fill this job, and both are answered together.
				job.earlier = jobs.put(kind + id, job);
				String code = job.code;
				// These calls must match the counts in part: 5 for today, 2 for six-day, 3 for
				// hourly, 2 for air, 2 for detail, and 1 each for index, rank and warnings.
				if (kind.equals(TODAY)) {
					carRequest.requestCarToadyWeather(code, WeatherService.this);
					carRequest.requestCarYesterdayWeather(code, WeatherService.this);
					carRequest.requestCarLiveWeather(code, WeatherService.this);
					// With 1, the air and warning answers come back as today parts, through
					// CarAirQuality and the String form of WarnToday.
					carRequest.requestCarAirQuality(code, WeatherService.this, 1);
					carRequest.requestWarnToday(code, WeatherService.this, 1);
				} else if (kind.equals(SIX)) {
					carRequest.requestCarFiveWeather(code, WeatherService.this);
					carRequest.requestCarYesterWeather(code, WeatherService.this);
				} else if (kind.equals(HOURS)) {
					carRequest.requestCar24hOne(code, WeatherService.this);
					carRequest.requestCar24hTwo(code, WeatherService.this);
					carRequest.requestCar24hThree(code, WeatherService.this);
				} else if (kind.equals(INDEX)) {
					carRequest.requestCarIndexData(code, WeatherService.this);
				} else if (kind.equals(AIR)) {
					carRequest.requestCarAirQualityAndAQI(code, WeatherService.this);
				} else if (kind.equals(DETAIL)) {
					carRequest.requestCarDetailYesterday(code, WeatherService.this);
					carRequest.requestCarDetailFive(code, WeatherService.this);
				} else if (kind.equals(RANK)) {
					// Sends the count of cities and lastCode, since RANK passes no code.
					carRequest.requestAqiRankTen(day, code, WeatherService.this);
				} else {
					carRequest.requestWarnInfo(code, WeatherService.this);
				}
			}
		});
	}

	/** The located city's today weather: its name (without the last character, 市) in the city list. */
	private void locate(final Object target) {
		handler.post(new Runnable() {
			public void run() {
				// Queued, so one location answers every request waiting for it.
				gpsTargets.add(target);
				// The location client and its listener are set up once; later requests only ask
				// for a new fix.
				if (myLocation == null) {
					myLocation = MyLocation.getInstance(WeatherService.this);
					myLocation.setClientListener(new ClientListener() {
						public void onGetLocation(final String city) {
							// Posted so gpsTargets is only touched on the main thread.
							handler.post(new Runnable() {
								public void run() {
									located(city);
								}
							});
						}

						public void onGetLocLat(double lat, double lon) {
						}

						public void onGetLocTime(String time) {
						}
					});
				}
				myLocation.getGps();
			}
		});
	}

	private void located(String city) {
		// A location with nothing waiting, as after notifyExitApp, is ignored.
		if (gpsTargets.isEmpty()) {
			return;
		}
		DBHelper db = new DBHelper(this);
		// A null or one-character name skips the lookup and counts as not found.
		CityCardData found = city == null || city.length() < 2 ? null : db.QueryGpsCity(city.substring(0, city.length() - 1));
		db.close();
		for (Object target : gpsTargets) {
			if (found == null) {
				Log.e(TAG, "located city not in the city list: " + city);
				// Each waiting request gets a failure reply with empty texts, -1, and blank
				// structures built from null.
				api.replyGpsTodayWeather(target, 1, "", "", live(null), today(null), -1, "");
			} else {
				// All targets get GPS today jobs with the same key, so they chain through earlier
				// and are answered together.
				start(TODAY, target, found.getmCitycode(), 0, true);
			}
		}
		gpsTargets.clear();
	}

	/** Files a fetched part (null when it failed) and replies once the request has all its parts. */
	private void part(String kind, int areaID, int part, Object value) {
		// An answer for a job that is no longer waiting is dropped.
		Job job = jobs.get(kind + areaID);
		if (job == null) {
			return;
		}
		// A repeated part overwrites its slot and does not count twice.
		job.parts.put(part, value);
		// Today needs the five-day, yesterday, live, air and warning parts; hourly needs the two
		// forecast lists plus the hourly list; six-day and detail need the two forecast lists; air
		// needs the air now and the AQI list.
		int needed = kind.equals(TODAY) ? 5 : kind.equals(HOURS) ? 3 : kind.equals(SIX) || kind.equals(AIR) || kind.equals(DETAIL) ? 2 : 1;
		if (job.parts.size() == needed) {
			// Removed before replying so late answers are dropped; earlier jobs share the finished
			// parts.
			jobs.remove(kind + areaID);
			reply(job);
			for (Job e = job.earlier; e != null; e = e.earlier) {
				e.parts = job.parts;
				reply(e);
			}
		}
	}

	public void yesterdayAndToday(int status, ArrayList<CityForeCastInfo> list, int arg1, int arg2) {
		// Both today forecast lists land here: the five-day request's statuses fill the five-day
		// slot, and all others fill the yesterday slot.
		part(TODAY, arg1, status == Constants.FIVE_WEATHER_SUCCESS || status == Constants.FIVE_WEATHER_FAILED ? Constants.FIVE_WEATHER_SUCCESS : Constants.YESTERDAY_WEATHER_SUCCESS, list);
	}

	public void CarLiveWeather(int status, WeatherInfo weatherInfo, int arg2) {
		// This answer carries the city code in arg2.
		part(TODAY, arg2, Constants.LIVE_WEATHER_SUCCESS, weatherInfo);
	}

	public void CarAirQuality(int status, RichAQI_Info aqi_Info, int arg1, int arg2) {
		// AIR statuses fill an air job; any other status fills the today job that asked with 1.
		part(status == Constants.AIR_QUALITY_SUCCESS_AIR || status == Constants.AIR_QUALITY_FAILED_AIR ? AIR : TODAY, arg1, Constants.AIR_QUALITY_SUCCESS, aqi_Info);
	}

	/**
	 * The String form carries the today warning text; the WarnInfo form below feeds a warning
	 * request.
	 */
	public void WarnToday(int code, String text, int arg2) {
		part(TODAY, arg2, Constants.WARN_SUCCESS, text);
	}

	public void WarnToday(int status, WarnInfo warnInfo, int arg2) {
		part(WARN, arg2, Constants.WARN_SUCCESS, warnInfo);
	}

	public void carFiveWeather(int status, ArrayList<CityForeCastInfo> list, int arg1, int arg2) {
		// The status range picks the kind: below 300 is six-day, below
		// YESTERDAY_WEATHER_SUCCESS_DET is hourly, and anything else is detail. five picks the
		// slot.
		String kind = status < 300 ? SIX : status < Constants.YESTERDAY_WEATHER_SUCCESS_DET ? HOURS : DETAIL;
		boolean five = status == Constants.FIVE_WEATHER_SUCCESS || status == Constants.FIVE_WEATHER_FAILED || status == Constants.FIVE_WEATHER_SUCCESS_ONE || status == Constants.FIVE_WEATHER_FAILED_ONE || status >= Constants.FIVE_WEATHER_SUCCESS_FIVE;
		part(kind, arg1, five ? Constants.FIVE_WEATHER_SUCCESS : Constants.YESTERDAY_WEATHER_SUCCESS, list);
	}

	public void Car24hThree(int status, ArrayList<PointForeCastInfo> list, int arg2) {
		part(HOURS, arg2, Constants.HOUR24_WEATHER_SUCCESS, list);
	}

	public void CarIndexData(int flag, IndexInfo indexInfo, int arg2) {
		part(INDEX, arg2, Constants.INDEX_WEATHER_SUCCESS, indexInfo);
	}

	public void Aqi1Day(int status, ArrayList<AQI_Info> list, int arg1, int arg2) {
		// AQI_24H statuses fill an air job and any other status fills a rank job, both under slot
		// 295.
		part(status == Constants.AQI_24H_SUCCESS || status == Constants.AQI_24H_FAILED ? AIR : RANK, arg1, 295, list);
	}

	@SuppressWarnings("unchecked")
	private void reply(Job job) {
		Map<Integer, Object> parts = job.parts;
		Object target = job.target;
		// Null for every kind except those that fetched both forecast lists, and null for those
		// too when a list is missing or short.
		CityForeCastInfo[][] days = AppInfo.pairDays((List<CityForeCastInfo>) parts.get(Constants.FIVE_WEATHER_SUCCESS),
				(List<CityForeCastInfo>) parts.get(Constants.YESTERDAY_WEATHER_SUCCESS));
		if (job.kind.equals(TODAY)) {
			WeatherInfo live = (WeatherInfo) parts.get(Constants.LIVE_WEATHER_SUCCESS);
			RichAQI_Info aqi = (RichAQI_Info) parts.get(Constants.AIR_QUALITY_SUCCESS);
			String warn = parts.get(Constants.WARN_SUCCESS) == null ? "" : (String) parts.get(Constants.WARN_SUCCESS);
			// Failure only when both the live weather and the forecast are missing; either one
			// alone still replies 0.
			int result = live == null && days == null ? 1 : 0;
			int aqiValue = aqi == null ? 0 : aqi.getAQI();
			String grade = aqi == null ? "" : aqi.getPolluteGrade();
			if (job.gps) {
				api.replyGpsTodayWeather(target, result, job.code, warn, live(live), today(days), aqiValue, grade);
			} else {
				api.replyTodayWeather(target, result, job.code, warn, live(live), today(days), aqiValue, grade);
			}
		} else if (job.kind.equals(SIX)) {
			List<SSP_WEATHER_API.SixWeahterData> six = new ArrayList<SSP_WEATHER_API.SixWeahterData>();
			// On failure, a single blank entry is sent.
			for (int d = 0; d < (days == null ? 1 : 6); d++) {
				six.add(sixDay(days == null ? null : days[d]));
			}
			api.replySixDayWeather(target, days == null ? 1 : 0, six);
		} else if (job.kind.equals(HOURS)) {
			List<PointForeCastInfo> hours = (List<PointForeCastInfo>) parts.get(Constants.HOUR24_WEATHER_SUCCESS);
			int n = hours == null ? 0 : hours.size();
			String[] times = new String[n];
			int[] ids = new int[n];
			int[] temps = new int[n];
			for (int i = 0; i < n; i++) {
				// Characters 11 and 12 of each time, which hold the hour.
				times[i] = hours.get(i).getTime().substring(11, 13);
				ids[i] = weatherId(hours.get(i).getWeather_phen());
				temps[i] = (int) hours.get(i).getTemperature();
			}
			// days[1] is today: sunrise comes from its night half and sunset from its day half, as
			// in storeDays.
			String sunRise = days == null ? "" : days[1][1].getTime_sun_up();
			String sunSet = days == null ? "" : days[1][0].getTime_sun_fall();
			api.reply24HData(target, hours == null ? 1 : 0, sunRise, sunSet, n, times, ids, temps);
		} else if (job.kind.equals(INDEX)) {
			IndexInfo info = (IndexInfo) parts.get(Constants.INDEX_WEATHER_SUCCESS);
			api.replyWeatherIndexInfo(target, info == null ? 1 : 0, index(info));
		} else if (job.kind.equals(AIR)) {
			air(target, (RichAQI_Info) parts.get(Constants.AIR_QUALITY_SUCCESS), (List<AQI_Info>) parts.get(295));
		} else if (job.kind.equals(DETAIL)) {
			// job.day runs from 0 (yesterday) to 5; anything else replies failure.
			CityForeCastInfo[] day = days == null || job.day < 0 || job.day > 5 ? null : days[job.day];
			api.replyWeatherDetailInfo(target, day == null ? 1 : 0, detail(day));
		} else if (job.kind.equals(RANK)) {
			List<AQI_Info> ranked = (List<AQI_Info>) parts.get(295);
			List<SSP_WEATHER_API.CityAqiValue> values = new ArrayList<SSP_WEATHER_API.CityAqiValue>();
			// On failure, one blank entry is sent with count 1.
			for (int i = 0; i < (ranked == null ? 1 : ranked.size()); i++) {
				SSP_WEATHER_API.CityAqiValue value = api.newCityAqiValue();
				value.cityRank = ranked == null ? 0 : ranked.get(i).getAqi_rank();
				value.cityName = ranked == null ? "" : ranked.get(i).getPositionName();
				value.aqiValue = ranked == null ? 0 : ranked.get(i).getAqi();
				values.add(value);
			}
			api.replyAQIRank(target, ranked == null ? 1 : 0, values.size(), values);
		} else {
			WarnInfo info = (WarnInfo) parts.get(Constants.WARN_SUCCESS);
			SSP_WEATHER_API.WarnData warn = api.newWarnData();
			warn.publishTime = info == null ? "" : info.getTime();
			warn.warnStatus = info == null ? "" : info.getStatus();
			warn.effectCity = info == null ? "" : info.getCity();
			warn.warnGrade = info == null ? "" : info.getLevel();
			warn.warnTitle = info == null ? "" : info.getTitle();
			warn.warnContent = info == null ? "" : info.getContent();
			api.replyWarnInfo(target, info == null ? 1 : 0, warn);
		}
	}

	/** The id before the comma of "id,text"; 0 when there is none. */
	private static int weatherId(String phen) {
		try {
			// "1,多云" gives 1; null, or text without a leading number, gives 0.
			return Integer.parseInt(phen.split(",")[0]);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** "多云", or "多云转晴" when the night differs from the day. */
	private static String phenText(CityForeCastInfo day, CityForeCastInfo night) {
		// Day "1,多云" and night "0,晴" give "多云转晴"; a part without a comma counts as "".
		String d = day.getWeather_phen() != null && day.getWeather_phen().contains(",") ? day.getWeather_phen().split(",")[1] : "";
		String n = night.getWeather_phen() != null && night.getWeather_phen().contains(",") ? night.getWeather_phen().split(",")[1] : "";
		return d.equals(n) ? d : d + "转" + n;
	}

	private SSP_WEATHER_API.LiveWeahterData live(WeatherInfo info) {
		SSP_WEATHER_API.LiveWeahterData live = api.newLiveData();
		String time = info == null ? null : info.getTime();
		// Needs at least 16 characters; joins characters 5 to 9 and 11 to 15 with a space.
		live.publisTime = time != null && time.length() >= 16 ? time.substring(5, 10) + " " + time.substring(11, 16) : "";
		live.currentTemp = info == null ? "" : info.getTemperature() + "";
		// -1 marks no live weather, while 0 marks a phenomenon with no number.
		live.weatherID = info == null ? -1 : weatherId(info.getWeatherPhen());
		live.cityName = info == null ? "" : info.getName();
		live.humidity = info == null ? "" : info.getHumidity() + "";
		return live;
	}

	private SSP_WEATHER_API.TodayWeahterData today(CityForeCastInfo[][] days) {
		SSP_WEATHER_API.TodayWeahterData today = api.newTodayData();
		// days[1] is today; pairDays fills both halves, so checking day also covers night.
		CityForeCastInfo day = days == null ? null : days[1][0], night = days == null ? null : days[1][1];
		today.weatherPhen = day == null ? "" : phenText(day, night);
		today.lunar = day == null ? "" : day.getLunar_calendar();
		today.maxTemp = day == null ? "" : day.getTemp() + "";
		today.minTemp = day == null ? "" : night.getTemp() + "";
		today.wind = day == null ? "" : AppInfo.showWindDirectionAndPower(day.getWind_dir(), night.getWind_dir(),
				day.getWind_power(), night.getWind_power());
		return today;
	}

	private SSP_WEATHER_API.SixWeahterData sixDay(CityForeCastInfo[] pair) {
		SSP_WEATHER_API.SixWeahterData six = api.newSixWeahterData();
		CityForeCastInfo day = pair == null ? null : pair[0], night = pair == null ? null : pair[1];
		String time = night == null ? null : night.getTime();
		// The date is characters 5-6 and 8-9 of the night time, joined by "/".
		six.date = time != null && time.length() > 11 ? time.substring(5, 7) + "/" + time.substring(8, 10) : "";
		six.week = night == null ? "" : AppInfo.getWeekStr(night.getWeek());
		// -1 marks each missing value when there is no pair.
		six.maxTemp = day == null ? -1 : day.getTemp();
		six.minTemp = night == null ? -1 : night.getTemp();
		six.dayId = day == null ? -1 : weatherId(day.getWeather_phen());
		six.nightId = night == null ? -1 : weatherId(night.getWeather_phen());
		if (pair == null) {
			six.windPower = "";
			six.windDirection = "";
		} else {
			// Gives "3级" when day and night agree, and "3级转4级" otherwise; the direction is built
			// the same way.
			six.windPower = day.getWind_power().equals(night.getWind_power()) ? day.getWind_power() + "级"
					: day.getWind_power() + "级转" + night.getWind_power() + "级";
			six.windDirection = day.getWind_dir().equals(night.getWind_dir()) ? day.getWind_dir()
					: day.getWind_dir() + "转" + night.getWind_dir();
		}
		return six;
	}

	private SSP_WEATHER_API.IndexInfo index(IndexInfo info) {
		SSP_WEATHER_API.IndexInfo index = api.newIndexInfo();
		index.dressIndex = info == null ? "" : info.getDressIndex();
		index.carwashIndex = info == null ? "" : info.getCarWashIndex();
		index.sportsIndex = info == null ? "" : info.getSportsIndex();
		index.uv_intensityIndex = info == null ? "" : info.getUVIndex();
		index.coldIndex = info == null ? "" : info.getColdIndex();
		index.makeupIndex = info == null ? "" : info.getMakeUpIndex();
		index.fishIndex = info == null ? "" : info.getFishIndex();
		index.dryingIndex = info == null ? "" : info.getDryingIndex();
		index.umbrellaIndex = info == null ? "" : info.getUmbrellaIndex();
		// No tips are sent.
		index.dressTip = index.carwashTip = index.sportsTip = index.uv_intensityTip = index.coldTip = "";
		index.makeupTip = index.fishTip = index.dryingTip = index.umbrellaTip = "";
		return index;
	}

	/** The air now and the AQI of the last hours; replies failure only when both are missing. */
	private void air(Object target, RichAQI_Info now, List<AQI_Info> hours) {
		SSP_WEATHER_API.AirQualityInfo info = api.newAirQualityInfo();
		info.pm25 = now == null ? 0 : now.getPM2_5();
		info.aqi = now == null ? 0 : now.getAQI();
		info.pm10 = now == null ? 0 : now.getPM10();
		info.so2 = now == null ? 0 : now.getSO2();
		info.no2 = now == null ? 0 : now.getNO2();
		info.co = now == null ? 0 : now.getCO();
		info.o3 = now == null ? 0 : now.getO3();
		info.air_grade = now == null ? "" : now.getPolluteGrade();
		info.aqi_rank = now == null ? 0 : now.getCurrentRank();
		info.aqi_discribe = now == null ? "" : now.getEffect();
		List<SSP_WEATHER_API.AqiValue> values = new ArrayList<SSP_WEATHER_API.AqiValue>();
		// Without an AQI list, one blank entry is sent.
		for (int i = 0; i < (hours == null ? 1 : hours.size()); i++) {
			SSP_WEATHER_API.AqiValue value = api.newAqiValue();
			value.aqi_time = hours == null ? "" : hours.get(i).getTime().substring(11, 13);
			value.aqi_value = hours == null ? 0 : hours.get(i).getAqi();
			values.add(value);
		}
		// Failure only when both parts are missing.
		api.replyAirQualityInfo(target, now == null && hours == null ? 1 : 0, info, values);
	}

	private SSP_WEATHER_API.WeatherDetailData detail(CityForeCastInfo[] pair) {
		SSP_WEATHER_API.WeatherDetailData detail = api.newWeatherDetailData();
		CityForeCastInfo day = pair == null ? null : pair[0], night = pair == null ? null : pair[1];
		String time = day == null ? null : day.getTime();
		// Only a 19-character time gives a date, taken from its first ten characters.
		detail.publisTime = time != null && time.length() == 19 ? time.substring(0, 10) : "";
		detail.week = day == null ? "" : AppInfo.getWeekStr(day.getWeek());
		detail.lunar = day == null || day.getLunar_calendar() == null ? "" : day.getLunar_calendar();
		detail.holiday = day == null || day.getHoliday() == null ? "" : day.getHoliday();
		// The same fixed text is sent whenever there is a day.
		detail.discribe = day == null ? "" : "说明";
		detail.weatherPhen = day == null ? "" : phenText(day, night);
		detail.maxTemp = day == null ? "" : day.getTemp() + "";
		detail.minTemp = day == null ? "" : night.getTemp() + "";
		detail.wind = day == null ? "" : AppInfo.showWindDirectionAndPower(day.getWind_dir(), night.getWind_dir(),
				day.getWind_power(), night.getWind_power());
		// Sunrise comes from the night half and sunset from the day half.
		detail.sunRise = night == null || night.getTime_sun_up() == null ? "" : night.getTime_sun_up();
		detail.sunSet = day == null || day.getTime_sun_fall() == null ? "" : day.getTime_sun_fall();
		return detail;
	}
}
