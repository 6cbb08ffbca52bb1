/*
 * Keeps the weather app's shared static state and fills it from the cache tables and the weather
 * server. Each select method reads one table through its Edit class, closes it, groups or orders
 * the rows by city code, and then swaps in a new collection. selectAllCard must run first, because
 * selectRealTime and selectAirQuality follow the city order of cityInfos. A fetch starts in
 * request, which files a Fetch under the numeric city code and sends five RequestUrl requests.
 * requestUIHandler collects the answers on the main thread, and finish pairs the forecasts with
 * pairDays, writes the tables, reloads the collections and tells the asking activity.
 */
package com.cn.dormeza.ssp.weather.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cn.dormeza.ssp.weather.activity.AddCityActivity;
import com.cn.dormeza.ssp.weather.activity.CityManagerActivity;
import com.cn.dormeza.ssp.weather.activity.MainStartActivity;
import com.cn.dormeza.ssp.weather.common.data.AirQualityData;
import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.common.data.Hour24WeatherData;
import com.cn.dormeza.ssp.weather.common.data.NineIndexData;
import com.cn.dormeza.ssp.weather.common.data.RealTimeData;
import com.cn.dormeza.ssp.weather.common.data.WarnData;
import com.cn.dormeza.ssp.weather.network.RequestUrl;
import com.cn.dormeza.ssp.weather.sql.AirQualityEdit;
import com.cn.dormeza.ssp.weather.sql.CityCardDataEdit;
import com.cn.dormeza.ssp.weather.sql.CityCardTable;
import com.cn.dormeza.ssp.weather.sql.Hour24WeatherEdit;
import com.cn.dormeza.ssp.weather.sql.NineIndexEdit;
import com.cn.dormeza.ssp.weather.sql.RealTimeEdit;
import com.cn.dormeza.ssp.weather.sql.WarnEdit;
import com.neusoft.ssp.api.SSP_WEATHER_API;
import com.neusoft.ssp.weather.sdk.WeatherUtils;
import com.neusoft.weather.bean.AQI_Info;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.IndexInfo;
import com.neusoft.weather.bean.PointForeCastInfo;
import com.neusoft.weather.bean.PointForeCastInfos;
import com.neusoft.weather.bean.WeatherInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global state of the weather app: the stored cities' weather as the screens show it (loaded from
 * the cache tables by the select methods), the scratch values of MainStartActivity's car replies,
 * and the fetch that adds or refreshes a city and writes its answers to the cache tables.
 */
public class AppInfo {
	private static final String TAG = "AppInfo";

	/** True selects the test server's proxy; read once when the request classes load. */
	public static boolean isInner = false;

	/** One list per stored city, its six FiveData rows by day: yesterday, today and four more. */
	public static List<List<CityCardData>> cityInfos = new ArrayList<List<CityCardData>>();
	/** The city page shown. */
	public static int img_num = 0;
	/** Live weather of each city, at the index of the city in cityInfos (null where none). */
	public static List<RealTimeData> RealTimeData = new ArrayList<RealTimeData>();
	/**
	 * Air quality in the city order of cityInfos, but a city with no stored row is skipped, so an
	 * index here need not be that city's index in cityInfos.
	 */
	public static List<AirQualityData> AirQualityInfos = new ArrayList<AirQualityData>();
	/** Warnings by city code + "warn". */
	public static Map<String, WarnData> warnMap = new HashMap<String, WarnData>();
	/** 24-hour rows of each city by code, in hour order. */
	public static Map<String, List<Hour24WeatherData>> hour24Map = new HashMap<String, List<Hour24WeatherData>>();
	/**
	 * Index advice by city code, read by showIndex; selectIndexData replaces the whole map,
	 * keeping the last row read for each code.
	 */
	private static Map<String, NineIndexData> indexMap = new HashMap<String, NineIndexData>();

	/** The hot cities offered when adding a city. */
	public static String[] HotCityCodeList = { "101010100", "101020100", "101280101", "101280601", "101030100",
			"101040100", "101210101", "101190101", "101200101" };
	public static List<CityCardData> hotCityDatas = new ArrayList<CityCardData>();
	/** Titles of the nine index cards, in the order of the card pictures. */
	public static String[] card_name = { "穿衣指数", "洗车指数", "运动指数", "紫外线指数", "感冒指数", "化妆指数", "钓鱼指数",
			"晾晒指数", "雨伞指数" };
	/**
	 * Code of the located city, or "" when there is none: finish sets it after a successful GPS
	 * fetch, and deleteOneItem clears it when that city is deleted.
	 */
	public static String gpsCityCode = "";
	public static int gpsCityIndex = -1;
	public static int gpscors;

	public static boolean isHasLogo = true;
	/**
	 * Read by finish: when true, a successful add from AddCityActivity also starts a new
	 * MainStartActivity.
	 */
	public static boolean notAddCityActivityFirst;
	public static boolean isHotcityView = true;
	public static boolean isAirQuality = true;
	public static boolean isDelete, isRefreshing, controllerThread, isGps, isCancelGps, isRequestGps;

	// What MainStartActivity gathers while it answers a request of the car.
	public static Object UserData;
	public static int airFlag, aqiFlag, warnFlag, aqiValue, whichDay;
	public static int yesterOrtoday = -1;
	public static String aqiGrade = "", warnStr = "";
	public static SSP_WEATHER_API.AirQualityInfo airInfo;
	public static List<SSP_WEATHER_API.AqiValue> aqiValueList;
	public static Map<String, Object> carUrlFlagMap = new HashMap<String, Object>();
	public static ArrayList<CityForeCastInfo> five_list, yester_list;
	public static ArrayList<PointForeCastInfo> hour24DataList;
	public static WeatherInfo liveData;
	public static CityCardData todayDatas;
	public static RealTimeData realDatas;
	public static List<CityCardData> sixDatas;
	public static List<Hour24WeatherData> hour24Datas;
	public static List<NineIndexData> indexDatas;
	public static ArrayList<AQI_Info> aqi7_list = new ArrayList<AQI_Info>();
	public static ArrayList<AQI_Info> aqi_first10, aqi_last10;

	/**
	 * The dialog of the city being added; request dismisses any earlier one before showing the
	 * next, so only one is held.
	 */
	private static ProgressDialog progress;

	/** The date sent with each request. */
	public static String get_Time() {
		// Fourteen digits running from year to second, in the device's default time zone.
		return getTime("yyyyMMddHHmmss");
	}

	public static String getTime(String pattern) {
		// A new formatter is made on each call, with the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 星期一 … 星期日 as 周一 … 周日; "" for anything else. */
	public static String getWeekStr(String week) {
		// A null week skips the lookup, and a null from WeatherUtils also becomes "".
		String str = week == null ? null : WeatherUtils.getWeekStr(week);
		return str == null ? "" : str;
	}

	/** Whether now is past the sunset time (HH:mm) of the forecast. */
	public static boolean IsSunset(String sunset) {
		try {
			// Compares minutes since midnight: a sunset of "18:30" is 1110, so at 19:05 (1145)
			// this returns true, and at 18:30 itself it returns false because the test is strict.
			String[] hm = sunset.split(":");
			Calendar now = Calendar.getInstance();
			return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) > Integer.parseInt(hm[0]) * 60
					+ Integer.parseInt(hm[1]);
		} catch (RuntimeException e) {
			// A null sunset, one without a colon, or one with non-numeric parts throws above and
			// counts as not yet past.
			return false;
		}
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getMaxNum(int[] nums) {
		// nums must not be empty; starting from nums[0] instead of 0 keeps an all-negative array
		// right, so {-3, -7} gives -3.
		int max = nums[0];
		for (int n : nums) {
			max = Math.max(max, n);
		}
		return max;
	}

	public static int getMinNum(int[] nums) {
		// Same rule as getMaxNum: empty input throws, and {-3, -7} gives -7.
		int min = nums[0];
		for (int n : nums) {
			min = Math.min(min, n);
		}
		return min;
	}

	/** The advice of index card position for the city shown, in the order of card_name. */
	public static String showIndex(int position) {
		// The city is keyed by its first row's code; an img_num past the end, as after a delete,
		// or a city with no index row gives "".
		NineIndexData index = img_num < cityInfos.size() ? indexMap.get(cityInfos.get(img_num).get(0).getmCitycode()) : null;
		if (index == null) {
			return "";
		}
		// Positions follow card_name, so 3 gives the UV advice; any position from 8 up falls
		// through to the umbrella advice.
		switch (position) {
		case 0:
			return index.getDressIndex();
		case 1:
			return index.getCarWashIndex();
		case 2:
			return index.getSportsIndex();
		case 3:
			return index.getUvIntendsityIndex();
		case 4:
			return index.getColdIndex();
		case 5:
			return index.getMakeupIndex();
		case 6:
			return index.getFishIndex();
		case 7:
			return index.getDryingIndex();
		default:
			return index.getUmbrellaIndex();
		}
	}

	/** "北风3级", or "北风转南风3级" when the night wind turns. */
	public static String showWindDirectionAndPower(String dDirection, String nDirection, String dPower, String nPower) {
		// Only the day power is shown in either form: ("北风", "南风", "3", "4") gives "北风转南风3级".
		if (dDirection != null && dDirection.equals(nDirection)) {
			return dDirection + dPower + "级";
		}
		return dDirection + "转" + nDirection + dPower + "级";
	}

	public static void progressDismiss() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// The dialog is forgotten even when it was not showing, so the next request starts with
		// none.
		progress = null;
	}

	/** Loads the stored cities into cityInfos, each with its rows in day order. */
	public static void selectAllCard(Context context) {
		CityCardDataEdit edit = new CityCardDataEdit(context);
		List<CityCardData> rows = edit.selectAllCard();
		// The table is closed before grouping; only the returned rows are used after this.
		edit.closeFiveDataTable();
		// Insertion order keeps the cities in the order their first rows came from the table, and
		// that becomes the page order of cityInfos.
		Map<String, List<CityCardData>> cities = new LinkedHashMap<String, List<CityCardData>>();
		for (CityCardData row : rows) {
			List<CityCardData> days = cities.get(row.getmCitycode());
			if (days == null) {
				days = new ArrayList<CityCardData>();
				cities.put(row.getmCitycode(), days);
			}
			days.add(row);
		}
		for (List<CityCardData> days : cities.values()) {
			Collections.sort(days, new Comparator<CityCardData>() {
				public int compare(CityCardData a, CityCardData b) {
					// is_witch_day runs from 1 to 6, so after sorting, index 0 is yesterday and
					// index 1 is today.
					return a.getIsWitchDay() - b.getIsWitchDay();
				}
			});
		}
		// A new list replaces the old one, so anything still holding the old list keeps its old
		// contents; the other collections must be reloaded after this.
		cityInfos = new ArrayList<List<CityCardData>>(cities.values());
	}

	public static void selectIndexData(Context context) {
		NineIndexEdit edit = new NineIndexEdit(context);
		Map<String, NineIndexData> map = new HashMap<String, NineIndexData>();
		for (NineIndexData index : edit.selectAllIndex()) {
			map.put(index.getmCitycode(), index);
		}
		edit.closeNineIndexTable();
		indexMap = map;
	}

	public static void selectRealTime(Context context) {
		RealTimeEdit edit = new RealTimeEdit(context);
		List<RealTimeData> all = edit.selectAllRealTime();
		edit.closeRealTimeTable();
		// Builds one entry per city in cityInfos, with null where there is no row: cities [A, B]
		// with a row only for B give [null, B's row]. If a code has several rows, the last one
		// wins.
		List<RealTimeData> aligned = new ArrayList<RealTimeData>();
		for (List<CityCardData> city : cityInfos) {
			RealTimeData live = null;
			for (RealTimeData data : all) {
				if (data.getmCitycode().equals(city.get(0).getmCitycode())) {
					live = data;
				}
			}
			aligned.add(live);
		}
		RealTimeData = aligned;
	}

	public static void selectHour24Data(Context context) {
		Hour24WeatherEdit edit = new Hour24WeatherEdit(context);
		Map<String, List<Hour24WeatherData>> map = new HashMap<String, List<Hour24WeatherData>>();
		// Rows are grouped by code, then ordered by the 1-based hour number that storeHours gave
		// each row.
		for (Hour24WeatherData hour : edit.selectAll24Hour()) {
			List<Hour24WeatherData> hours = map.get(hour.getmCitycode());
			if (hours == null) {
				hours = new ArrayList<Hour24WeatherData>();
				map.put(hour.getmCitycode(), hours);
			}
			hours.add(hour);
		}
		edit.close24HourTable();
		for (List<Hour24WeatherData> hours : map.values()) {
			Collections.sort(hours, new Comparator<Hour24WeatherData>() {
				public int compare(Hour24WeatherData a, Hour24WeatherData b) {
					return a.getWhichHour() - b.getWhichHour();
				}
			});
		}
		hour24Map = map;
	}

	public static void selectWarn(Context context) {
		WarnEdit edit = new WarnEdit(context);
		// The map is taken as WarnEdit builds it.
		warnMap = edit.selectAllWarn();
		edit.closeWarnTable();
	}

	/** Air quality of the stored cities, in city order. */
	public static void selectAirQuality(Context context) {
		AirQualityEdit edit = new AirQualityEdit(context);
		List<AirQualityData> all = edit.selectAllAirData();
		edit.closeAirQualityTable();
		List<AirQualityData> ordered = new ArrayList<AirQualityData>();
		for (List<CityCardData> city : cityInfos) {
			// Only the first row of each city is taken, and a city with no row adds nothing.
			for (AirQualityData data : all) {
				if (data.getmCitycode().equals(city.get(0).getmCitycode())) {
					ordered.add(data);
					break;
				}
			}
		}
		AirQualityInfos = ordered;
	}

	public static void insertAirQualityData(Context context, AirQualityData data) {
		AirQualityEdit edit = new AirQualityEdit(context);
		// Updates when the table already has a row for the code and inserts otherwise;
		// insertWarnData follows the same rule.
		if (edit.isExistData(data.getmCitycode()) != null) {
			edit.updateAirQualityData(data, data.getmCitycode());
		} else {
			edit.insertAirTable(data);
		}
		edit.closeAirQualityTable();
	}

	public static void insertWarnData(Context context, WarnData data) {
		WarnEdit edit = new WarnEdit(context);
		if (edit.isExistData(data.getmCitycode()) != null) {
			edit.updateWarnData(data, data.getmCitycode());
		} else {
			edit.insertWarnTable(data);
		}
		edit.closeWarnTable();
	}

	/** Removes the city at index from every cache table and reloads the cities. */
	public static void deleteOneItem(Context context, int index) {
		// index must be within cityInfos; the code comes from the city's first row.
		String code = cityInfos.get(index).get(0).getmCitycode();
		// Each table is opened, the city's rows are deleted, and the table is closed in turn, so
		// the city leaves all six tables.
		CityCardDataEdit card = new CityCardDataEdit(context);
		card.delOneCardData(code);
		card.closeFiveDataTable();
		RealTimeEdit real = new RealTimeEdit(context);
		real.delOneRealData(code);
		real.closeRealTimeTable();
		NineIndexEdit nine = new NineIndexEdit(context);
		nine.delOneIndexData(code);
		nine.closeNineIndexTable();
		Hour24WeatherEdit hour = new Hour24WeatherEdit(context);
		hour.delOneHourData(code);
		hour.close24HourTable();
		AirQualityEdit air = new AirQualityEdit(context);
		air.delOneAirQualityData(code);
		air.closeAirQualityTable();
		WarnEdit warn = new WarnEdit(context);
		warn.delOneWarnData(code);
		warn.closeWarnTable();
		// Deleting the located city leaves no city marked as located.
		if (code.equals(gpsCityCode)) {
			gpsCityCode = "";
		}
		// selectAllCard comes first, since selectRealTime aligns to the new cityInfos.
		selectAllCard(context);
		selectIndexData(context);
		selectRealTime(context);
		selectHour24Data(context);
		selectWarn(context);
	}

	/** A city being fetched: who asked, and the answers so far by kind (null for a failed one). */
	private static class Fetch {
		CityCardData city;
		Activity activity;
		boolean gps, stored;
		/**
		 * Keyed by FIVE to HOURS; a failed kind is filed as null and still counts, so the map's
		 * size alone tells when all five have answered.
		 */
		Map<Integer, Object> answers = new HashMap<Integer, Object>();
	}

	/**
	 * The slots of Fetch.answers, one for each request sent by request.
	 */
	private static final int FIVE = 0, YESTERDAY = 1, LIVE = 2, INDEX = 3, HOURS = 4;
	/**
	 * Keyed by the numeric city code that RequestUrl's answers carry in arg1. A second request for
	 * the same city replaces the entry, and any answers that arrive afterwards are filed into the
	 * newer Fetch.
	 */
	private static Map<Integer, Fetch> fetches = new ConcurrentHashMap<Integer, Fetch>();

	/**
	 * Fetches the weather of list.get(position) and stores it: flag 0 adds the city (from
	 * AddCityActivity), flag 1 refreshes it. The caller hears the end through its handler.
	 */
	public static void requestAddCityAndGetData(int position, List<CityCardData> list, Activity activity, int flag) {
		// position is also sent with each request.
		request(list.get(position), position, activity, flag, false);
	}

	/** As requestAddCityAndGetData, and the city becomes the located (GPS) city. */
	public static void requestGpsCityAndGetData(CityCardData city, Activity activity, int flag) {
		request(city, 0, activity, flag, true);
	}

	private static void request(CityCardData city, int position, Activity activity, int flag, boolean gps) {
		// code must be numeric: parseInt below throws NumberFormatException before anything is
		// sent.
		String code = city.getmCitycode();
		Fetch fetch = new Fetch();
		fetch.city = city;
		fetch.activity = activity;
		fetch.gps = gps;
		CityCardDataEdit edit = new CityCardDataEdit(activity);
		// Records whether the city already has rows: if so, storeDays updates instead of
		// inserting, and the five-day request gets 1 instead of 0.
		fetch.stored = edit.isExistCard(code) != null;
		edit.closeFiveDataTable();
		fetches.put(Integer.parseInt(code), fetch);
		// Only adding (flag 0) shows a dialog; a refresh runs without one.
		if (flag == 0) {
			progressDismiss();
			progress = ProgressDialog.show(activity, null, "正在获取" + city.getmCityname() + "天气…");
		}
		Log.v(TAG, "request " + code + " flag " + flag);
		// Each of the five requests is answered through requestUIHandler with a success or failure
		// message for this code.
		RequestUrl.requestFiveWeather(code, fetch.stored ? 1 : 0, position);
		RequestUrl.requestYesterDayWeather(code, position);
		RequestUrl.requestRealWeather(code, position);
		RequestUrl.requestIndex(code, position);
		RequestUrl.request24HourTemp(code, position);
	}

	/** Receives RequestUrl's answers (arg1 is the city code) and stores a city once all five are in. */
	public static Handler requestUIHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			Fetch fetch = fetches.get(msg.arg1);
			// An answer for a city with no fetch, whether already finished or never asked, is
			// dropped.
			if (fetch == null) {
				return;
			}
			// Success and failure of a kind fill the same slot, so a failed kind still counts as
			// answered; a message with any other what files nothing.
			switch (msg.what) {
			case Constants.FIVE_WEATHER_SUCCESS:
			case Constants.FIVE_WEATHER_FAILED:
				fetch.answers.put(FIVE, msg.obj);
				break;
			case Constants.YESTERDAY_WEATHER_SUCCESS:
			case Constants.YESTERDAY_WEATHER_FAILED:
				fetch.answers.put(YESTERDAY, msg.obj);
				break;
			case Constants.LIVE_WEATHER_SUCCESS:
			case Constants.LIVE_WEATHER_FAILED:
				fetch.answers.put(LIVE, msg.obj);
				break;
			case Constants.INDEX_WEATHER_SUCCESS:
			case Constants.INDEX_WEATHER_FAILED:
				fetch.answers.put(INDEX, msg.obj);
				break;
			case Constants.HOUR24_WEATHER_SUCCESS:
			case Constants.HOUR24_WEATHER_FAILED:
				fetch.answers.put(HOURS, msg.obj);
				break;
			}
			// A repeated answer of a kind overwrites its slot and does not count twice.
			if (fetch.answers.size() == 5) {
				// The fetch is removed before finish, so answers arriving later are dropped.
				fetches.remove(msg.arg1);
				finish(fetch);
			}
		}
	};

	@SuppressWarnings("unchecked")
	private static void finish(Fetch fetch) {
		// A failed answer is null here, and pairDays then returns null.
		ArrayList<CityForeCastInfo> five = (ArrayList<CityForeCastInfo>) fetch.answers.get(FIVE);
		ArrayList<CityForeCastInfo> yesterday = (ArrayList<CityForeCastInfo>) fetch.answers.get(YESTERDAY);
		CityForeCastInfo[][] days = pairDays(five, yesterday);
		// Success depends only on the five-day and yesterday lists; a missing live, index or
		// hourly answer is skipped by its store method.
		boolean ok = days != null;
		Activity activity = fetch.activity;
		String code = fetch.city.getmCitycode();
		if (ok) {
			storeDays(fetch, days);
			storeLive(fetch, (WeatherInfo) fetch.answers.get(LIVE));
			storeIndex(fetch, (ArrayList<IndexInfo>) fetch.answers.get(INDEX));
			storeHours(fetch, (PointForeCastInfos) fetch.answers.get(HOURS));
			// Set after the rows are written and before the reload.
			if (fetch.gps) {
				gpsCityCode = code;
			}
			// Reloads the four collections this fetch wrote; selectRealTime must follow
			// selectAllCard.
			selectAllCard(activity);
			selectIndexData(activity);
			selectRealTime(activity);
			selectHour24Data(activity);
		}
		Log.v(TAG, "stored " + code + ": " + ok);
		// The caller is told according to its type: MainStartActivity gets the pull-refresh
		// result, CityManagerActivity gets the card result with the code in arg1, and
		// AddCityActivity closes its dialog. Any other activity is not told.
		if (activity instanceof MainStartActivity) {
			((MainStartActivity) activity).updateUIHandler.sendEmptyMessage(ok ? Constants.PULL_REFRESH_SUCCESS : Constants.PULL_REFRESH_FAILED);
		} else if (activity instanceof CityManagerActivity) {
			((CityManagerActivity) activity).updateUIHandler.obtainMessage(ok ? Constants.CARD_REFRESH_PAGE_SUCCESS : Constants.CARD_REFRESH_FAILED, Integer.parseInt(code), 0)
					.sendToTarget();
		} else if (activity instanceof AddCityActivity) {
			progressDismiss();
			if (!ok) {
				((AddCityActivity) activity).mHandler.sendEmptyMessage(Constants.REFRESH_FAILED);
				return;
			}
			// With no city stored, the MainStartActivity that opened this screen shows only the
			// logo and finishes when this screen returns, so a new one is started for the first city.
			if (notAddCityActivityFirst) {
				activity.startActivity(new Intent(activity, MainStartActivity.class));
			}
			// On success, the result code goes back to the screen that opened AddCityActivity
			// before that screen closes.
			activity.setResult(Constants.ACTIVITY_ADD_CITY_RESULT);
			activity.finish();
		}
	}

	/**
	 * Yesterday, today and four more days as [day half, night half] of the five-day and the
	 * yesterday-and-today forecasts: when the forecast starts with tonight (20 o'clock), today
	 * comes from the yesterday-and-today list and each later day starts after tonight's half.
	 * Null when a list is missing or short.
	 */
	public static CityForeCastInfo[][] pairDays(List<CityForeCastInfo> five, List<CityForeCastInfo> yesterday) {
		// Ten entries of the five-day list and five of the yesterday list are the most that the
		// index formula below reads.
		if (five == null || yesterday == null || five.size() < 10 || yesterday.size() < 5) {
			return null;
		}
		// Characters 11 and 12 of the first time are its hour; a time shorter than 13 characters
		// throws here.
		boolean nightFirst = five.get(0).getTime().substring(11, 13).equals("20");
		CityForeCastInfo[][] days = new CityForeCastInfo[6][];
		for (int d = 0; d < 6; d++) {
			// Day 0 always comes from the yesterday list, and day 1 does too when the forecast
			// starts at night.
			List<CityForeCastInfo> list = d == 0 || d == 1 && nightFirst ? yesterday : five;
			// Without night first: day 0 is yesterday[1] and [2], day 1 is five[0] and [1], and
			// day 5 is five[8] and [9]. With night first: day 1 is yesterday[3] and [4] and day 2
			// is five[1] and [2], so five[0], tonight's half, is skipped, and day 5 is five[7] and
			// [8].
			int first = list == yesterday ? 2 * d + 1 : nightFirst ? 2 * d - 3 : 2 * d - 2;
			days[d] = new CityForeCastInfo[] { list.get(first), list.get(first + 1) };
		}
		return days;
	}

	/** The six FiveData rows of the city, is_witch_day 1 (yesterday) to 6. */
	private static void storeDays(Fetch fetch, CityForeCastInfo[][] days) {
		CityCardDataEdit edit = new CityCardDataEdit(fetch.activity);
		if (fetch.gps) {
			// For a located city, this runs before any of its rows are written.
			edit.updateNotGpsCity();
		}
		for (int day = 1; day <= 6; day++) {
			// d is the day half and n the night half of one day.
			CityForeCastInfo d = days[day - 1][0], n = days[day - 1][1];
			CityCardData card = new CityCardData();
			card.setmCitycode(fetch.city.getmCitycode());
			card.setmCityname(fetch.city.getmCityname());
			card.setIsWitchDay(day);
			// Maximum, day weather, day wind and sunset come from the day half; minimum, night
			// weather, date, week and sunrise come from the night half.
			card.setMaxTemp(d.getTemp() + "");
			card.setmDWeatherPhen(d.getWeather_phen());
			card.setmDWindDirection(d.getWind_dir());
			card.setmDWindPower(d.getWind_power());
			card.setMinTemp(n.getTemp() + "");
			card.setmNWeatherPhen(n.getWeather_phen());
			card.setmNWindDirection(n.getWind_dir());
			card.setmNWindPower(n.getWind_power());
			card.setDate(n.getTime());
			card.setWeek(n.getWeek());
			card.setTraditionCalendar(d.getLunar_calendar());
			card.setHoliday(d.getHoliday());
			card.setSunRise(n.getTime_sun_up());
			card.setSunSet(d.getTime_sun_fall());
			card.setIsGPSCity(fetch.gps ? 1 : 0);
			// A new city gets all six rows inserted; a stored one has each row updated by code and
			// day number.
			if (!fetch.stored) {
				edit.insertCardTable(card);
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(CityCardTable.CITY_NAME, card.getmCityname());
			values.put(CityCardTable.D_WEAHTER_PHEN, card.getmDWeatherPhen());
			values.put(CityCardTable.N_WEAHTER_PHEN, card.getmNWeatherPhen());
			values.put(CityCardTable.D_WIND_POWER, card.getmDWindPower());
			values.put(CityCardTable.N_WIND_POWER, card.getmNWindPower());
			values.put(CityCardTable.D_WIND_DIRECTION, card.getmDWindDirection());
			values.put(CityCardTable.N_WIND_DIRECTION, card.getmNWindDirection());
			values.put(CityCardTable.MAX_TEMP, card.getMaxTemp());
			values.put(CityCardTable.MIN_TEMP, card.getMinTemp());
			values.put(CityCardTable.DATE, card.getDate());
			values.put(CityCardTable.HOLIDAY, card.getHoliday());
			values.put(CityCardTable.TRADITIONAL_CALENDAR, card.getTraditionCalendar());
			values.put(CityCardTable.WEEK, card.getWeek());
			values.put(CityCardTable.SUN_RISE, card.getSunRise());
			values.put(CityCardTable.SUN_SET, card.getSunSet());
			// A refresh that is not a GPS fetch leaves the stored GPS flag as it is.
			if (fetch.gps) {
				values.put(CityCardTable.IS_GPS_CITY, 1);
			}
			edit.updateCityData(values, card.getmCitycode(), day + "");
		}
		edit.closeFiveDataTable();
	}

	private static void storeLive(Fetch fetch, WeatherInfo info) {
		// A failed live answer leaves the stored row unchanged; storeIndex and storeHours do the
		// same.
		if (info == null) {
			return;
		}
		RealTimeData live = new RealTimeData();
		live.setmCitycode(fetch.city.getmCitycode());
		live.setmCityname(fetch.city.getmCityname());
		live.setLiveTemp(info.getTemperature() + "");
		live.setFeelTemp(info.getFeeltemp() + "");
		live.setHumidity(info.getHumidity() + "");
		live.setWeatherPhen(info.getWeatherPhen());
		live.setPredictTime(info.getTime());
		RealTimeEdit edit = new RealTimeEdit(fetch.activity);
		if (edit.isExistData(live.getmCitycode()) != null) {
			edit.updateRealTimeData(live);
		} else {
			edit.insertRealTable(live);
		}
		edit.closeRealTimeTable();
	}

	private static void storeIndex(Fetch fetch, List<IndexInfo> indexes) {
		if (indexes == null) {
			return;
		}
		// Only the first element is stored, so the list must not be empty.
		IndexInfo info = indexes.get(0);
		NineIndexData index = new NineIndexData();
		index.setmCitycode(fetch.city.getmCitycode());
		index.setmCityname(fetch.city.getmCityname());
		index.setPredictTime(info.getTime());
		index.setDressIndex(info.getDressIndex());
		index.setFishIndex(info.getFishIndex());
		index.setColdIndex(info.getColdIndex());
		index.setDryingIndex(info.getDryingIndex());
		index.setMakeupIndex(info.getMakeUpIndex());
		index.setUvIntendsityIndex(info.getUVIndex());
		index.setCarWashIndex(info.getCarWashIndex());
		index.setSportsIndex(info.getSportsIndex());
		index.setUmbrellaIndex(info.getUmbrellaIndex());
		NineIndexEdit edit = new NineIndexEdit(fetch.activity);
		if (edit.isExistData(index.getmCitycode()) != null) {
			edit.updateIndexata(index);
		} else {
			edit.insertIndexTable(index);
		}
		edit.closeNineIndexTable();
	}

	private static void storeHours(Fetch fetch, PointForeCastInfos hours) {
		if (hours == null) {
			return;
		}
		Hour24WeatherEdit edit = new Hour24WeatherEdit(fetch.activity);
		// Old rows are deleted first, then each hour is inserted with its 1-based position, the
		// number that selectHour24Data sorts on.
		edit.delOneHourData(fetch.city.getmCitycode());
		for (int i = 0; i < hours.infos.size(); i++) {
			PointForeCastInfo info = hours.infos.get(i);
			Hour24WeatherData hour = new Hour24WeatherData();
			hour.setmCitycode(fetch.city.getmCitycode());
			hour.setmCityname(fetch.city.getmCityname());
			hour.setPredictTime(info.getTime());
			hour.setLiveTemp(info.getTemperature() + "");
			hour.setWeatherPhen(info.getWeather_phen());
			edit.insert24HourTable(hour, i + 1);
		}
		edit.close24HourTable();
	}
}
