/*
 * Bridges the car's weather requests to a Weather_RequestListener and encodes the phone's answers
 * back. onRecvRequest builds a request handle from the function id and flow id, decodes the
 * arguments in the format each function expects, and calls the matching listener method with that
 * handle. The listener later passes the handle to one of the reply methods, which packs its data
 * into nested tuples and arrays with SSPProtocol and sends it through replyTo. replyWakeUpId and
 * replyWeatherCall send through push and reply instead. One shared instance comes from
 * getInstance, and requests are dropped until a listener is set.
 */
package com.neusoft.ssp.api;

import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Weather (app id "Weather"). Requests: WEATHER_WAKEUP "s" id, WEATHER_TODAY, WEATHER_FORECAST,
 * WEATHER_24HOUR, WEATHER_INDEX, WEATHER_AIR and WEATHER_WARN "s" city code, WEATHER_DETAIL "(si)"
 * city code and day, WEATHER_AQIRANK "i" count, WEATHER_GPSTODAY, WEATHER_EXIT, connectFail. As
 * for DZDP, the wake-up reply puts the connection mask on (0) and connectFail takes it off (1).
 */
public class SSP_WEATHER_API extends SSP_API {

	/**
	 * Passed to the SSP_API constructor when the singleton is built in APIHandler.
	 */
	private static final String WEATHER_APP_ID = "Weather";
	/**
	 * Shared by the incoming wake-up request and the replyWakeUpId push, so both use one function
	 * id; it is already upper case, so it matches the upper-cased id in onRecvRequest.
	 */
	private static final String FUNC_ID_WAKEUP = "WEATHER_WAKEUP";

	/**
	 * Receiver of every decoded request; while it is null, onRecvRequest drops all requests,
	 * connectFail included, and replyWakeUpId skips the status notice.
	 */
	private Weather_RequestListener listener;

	private InputStream cityDb;

	private SSP_ASSISTANT_QDRIVE_API assistantApi;

	private SSP_WEATHER_API(String appID) {
		super(appID);
	}

	public static SSP_WEATHER_API getInstance() {
		return APIHandler.api;
	}

	public void setListener(Weather_RequestListener listener) {
		this.listener = listener;
	}

	/** The city database of the assistant's assets (may be null). */
	public void setInputStream(InputStream cityDb) {
		this.cityDb = cityDb;
	}

	public void setAppId(SSP_ASSISTANT_QDRIVE_API assistantApi) {
		this.assistantApi = assistantApi;
	}

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
		if (listener == null || appID == null || funcID == null) {
			return;
		}
		// The handle is built before dispatch, so it exists even for functions that hand none to
		// the listener; the listener passes it back as the target of a reply.
		Hashtable<String, Object> map = request(funcID, flowID);
		// Upper-casing with Locale.ROOT makes matching case-insensitive and independent of the
		// device language, so the protocol's connectFail matches CONNECTFAIL.
		String func = funcID.toUpperCase(Locale.ROOT);
		if (func.equals("CONNECTFAIL")) {
			listener.notifyConnectStatus(1);
		} else if (func.equals("WEATHER_GPSTODAY")) {
			listener.notifyGPSTodayWeather(map);
		} else if (func.equals("WEATHER_EXIT")) {
			listener.notifyExitApp();
		} else if (func.equals("WEATHER_DETAIL")) {
			// DETAIL carries a city code and a day index; if decoding fails or either value has
			// the wrong type, the request is dropped and no reply is made.
			Object[] objs = decode(datas, "(si)");
			if (objs != null && objs[0] instanceof String && objs[1] instanceof Integer) {
				listener.notifyWeatherDetail(map, (String) objs[0], (Integer) objs[1]);
			}
		} else if (func.equals("WEATHER_AQIRANK")) {
			Object[] objs = decode(datas, "i");
			if (objs != null && objs[0] instanceof Integer) {
				listener.notifyAqiRank(map, (Integer) objs[0]);
			}
		} else {
			// Every remaining function takes one string; an unknown id that decodes as a string
			// still reaches no listener method and is dropped.
			Object[] objs = decode(datas, "s");
			if (objs == null || !(objs[0] instanceof String)) {
				return;
			}
			String value = (String) objs[0];
			if (func.equals(FUNC_ID_WAKEUP)) {
				listener.notifyWakeUpId(value);
			} else if (func.equals("WEATHER_TODAY")) {
				listener.notifyTodayWeather(map, value);
			} else if (func.equals("WEATHER_FORECAST")) {
				listener.notifyWeatherForecast(map, value);
			} else if (func.equals("WEATHER_24HOUR")) {
				listener.notify24HourData(map, value);
			} else if (func.equals("WEATHER_INDEX")) {
				listener.notifyIndexData(map, value);
			} else if (func.equals("WEATHER_AIR")) {
				listener.notifyAirQuality(map, value);
			} else if (func.equals("WEATHER_WARN")) {
				listener.notifyWarningData(map, value);
			}
		}
	}

	/** Push: [result] of the wake-up; then the connection mask goes on. */
	public void replyWakeUpId(int result) {
		push(FUNC_ID_WAKEUP, encode("i", result));
		// The listener hears status 0 only after the push; with no listener set, the push is still
		// sent.
		if (listener != null) {
			listener.notifyConnectStatus(0);
		}
	}

	/** Push under the info's flow id: the weather app was opened for the car. */
	public void replyWeatherCall(Hashtable info) {
		// The answer value is always 0; the info hashtable supplies the flow id it is sent under.
		reply(info, "WEATHER_CALL", encode("i", 0));
	}

	/** [result, city code, warning level, live (ssssi), today (sssss), AQI, AQI grade] */
	public void replyTodayWeather(Object target, int result, String cityCode, String warnLevel,
			LiveWeahterData live, TodayWeahterData today, int aqi, String aqiGrade) {
		replyTo(target, today(result, cityCode, warnLevel, live, today, aqi, aqiGrade));
	}

	public void replyGpsTodayWeather(Object target, int result, String cityCode, String warnLevel,
			LiveWeahterData live, TodayWeahterData today, int aqi, String aqiGrade) {
		// Encoded exactly as replyTodayWeather; only the request it answers differs.
		replyTo(target, today(result, cityCode, warnLevel, live, today, aqi, aqiGrade));
	}

	/**
	 * Null live or today data becomes an empty instance, so the message keeps its shape, with null
	 * strings and 0 for weatherID, instead of failing. Each v slot carries a nested tuple handle:
	 * (ssssi) live data, then (sssss) today data, between the warning level and the AQI.
	 */
	private String today(int result, String cityCode, String warnLevel, LiveWeahterData live,
			TodayWeahterData today, int aqi, String aqiGrade) {
		SSPProtocol p = SSPProtocol.getInstance();
		LiveWeahterData l = live != null ? live : new LiveWeahterData();
		TodayWeahterData t = today != null ? today : new TodayWeahterData();
		return encode("(issvvis)", result, cityCode, warnLevel,
				p.sspDataNewBaseType("(ssssi)", l.publisTime, l.currentTemp, l.cityName, l.humidity, l.weatherID),
				p.sspDataNewBaseType("(sssss)", t.weatherPhen, t.lunar, t.maxTemp, t.minTemp, t.wind), aqi, aqiGrade);
	}

	/** [result, count, [(date, week, wind power, wind direction, max, min, day id, night id)…]] */
	public void replySixDayWeather(Object target, int result, List<SixWeahterData> list) {
		SSPProtocol p = SSPProtocol.getInstance();
		Handle array = p.sspDataNewArrayType();
		// count is list.size(), or 0 for a null list, which still sends an empty array; six items
		// give count 6 and six (ssssiiii) tuples.
		int count = 0;
		if (list != null) {
			for (SixWeahterData d : list) {
				p.dataAddArrayType(array, p.sspDataNewBaseType("(ssssiiii)", d.date, d.week, d.windPower,
						d.windDirection, d.maxTemp, d.minTemp, d.dayId, d.nightId));
			}
			count = list.size();
		}
		replyTo(target, encode("(iiv)", result, count, array));
	}

	/** [result, sunrise, sunset, count, [hour…], [weather id…], [temperature…]] */
	public void reply24HData(Object target, int result, String sunRise, String sunSet, int count,
			String[] hours, int[] weatherIds, int[] temps) {
		// count is sent as given and never checked against the arrays. hours, weatherIds and temps
		// must be non-null because each is iterated, and each becomes its own array of single
		// values; 24 hours give three arrays of 24.
		SSPProtocol p = SSPProtocol.getInstance();
		Handle hourArray = p.sspDataNewArrayType();
		for (String hour : hours) {
			p.dataAddArrayType(hourArray, p.sspDataNewBaseType("s", hour));
		}
		replyTo(target, encode("(issivvv)", result, sunRise, sunSet, count, hourArray, ints(weatherIds),
				ints(temps)));
	}

	/**
	 * Wraps each int as its own i value in a new array, keeping the input order; an empty input
	 * gives an empty array handle.
	 */
	private static Handle ints(int[] values) {
		SSPProtocol p = SSPProtocol.getInstance();
		Handle array = p.sspDataNewArrayType();
		for (int value : values) {
			p.dataAddArrayType(array, p.sspDataNewBaseType("i", value));
		}
		return array;
	}

	/** [result, (index, tip) × dress, carwash, sports, uv, cold, makeup, fish, drying, umbrella] */
	public void replyWeatherIndexInfo(Object target, int result, IndexInfo info) {
		// A null info is sent as 18 null strings; the fields go out as index and tip pairs in the
		// fixed order of the format.
		IndexInfo i = info != null ? info : new IndexInfo();
		replyTo(target, encode("(iv)", result, SSPProtocol.getInstance().sspDataNewBaseType(
				"(ssssssssssssssssss)", i.dressIndex, i.dressTip, i.carwashIndex, i.carwashTip, i.sportsIndex,
				i.sportsTip, i.uv_intensityIndex, i.uv_intensityTip, i.coldIndex, i.coldTip, i.makeupIndex,
				i.makeupTip, i.fishIndex, i.fishTip, i.dryingIndex, i.dryingTip, i.umbrellaIndex, i.umbrellaTip)));
	}

	/** [result, (pm25, aqi, pm10, so2, no2, co, o3, rank, grade, description), [(time, aqi)…]] */
	public void replyAirQualityInfo(Object target, int result, AirQualityInfo info, List<AqiValue> values) {
		SSPProtocol p = SSPProtocol.getInstance();
		AirQualityInfo a = info != null ? info : new AirQualityInfo();
		Handle array = p.sspDataNewArrayType();
		// A null values list sends an empty trend array, and a null info sends zeros and null
		// strings.
		if (values != null) {
			for (AqiValue v : values) {
				p.dataAddArrayType(array, p.sspDataNewBaseType("(si)", v.aqi_time, v.aqi_value));
			}
		}
		replyTo(target, encode("(ivv)", result, p.sspDataNewBaseType("(iiiiiiiiss)", a.pm25, a.aqi, a.pm10,
				a.so2, a.no2, a.co, a.o3, a.aqi_rank, a.air_grade, a.aqi_discribe), array));
	}

	/** [result, (publish time, week, lunar, holiday, description, weather, max, min, wind, sunrise, sunset)] */
	public void replyWeatherDetailInfo(Object target, int result, WeatherDetailData data) {
		WeatherDetailData d = data != null ? data : new WeatherDetailData();
		replyTo(target, encode("(iv)", result, SSPProtocol.getInstance().sspDataNewBaseType("(sssssssssss)",
				d.publisTime, d.week, d.lunar, d.holiday, d.discribe, d.weatherPhen, d.maxTemp, d.minTemp, d.wind,
				d.sunRise, d.sunSet)));
	}

	/** [result, count, [(rank, aqi, city)…]] */
	public void replyAQIRank(Object target, int result, int count, List<CityAqiValue> list) {
		SSPProtocol p = SSPProtocol.getInstance();
		Handle array = p.sspDataNewArrayType();
		if (list != null) {
			for (CityAqiValue c : list) {
				p.dataAddArrayType(array, p.sspDataNewBaseType("(iis)", c.cityRank, c.aqiValue, c.cityName));
			}
		}
		// count comes from the caller, not from the list, so it can state a ranking total larger
		// than the number of items sent.
		replyTo(target, encode("(iiv)", result, count, array));
	}

	/** [result, (publish time, status, city, grade, title, content)] */
	public void replyWarnInfo(Object target, int result, WarnData data) {
		// Null data sends six null strings.
		WarnData w = data != null ? data : new WarnData();
		replyTo(target, encode("(iv)", result, SSPProtocol.getInstance().sspDataNewBaseType("(ssssss)",
				w.publishTime, w.warnStatus, w.effectCity, w.warnGrade, w.warnTitle, w.warnContent)));
	}

	/**
	 * The data classes are inner, not static, so each instance needs an outer SSP_WEATHER_API; the
	 * newX factory methods below create them from the singleton.
	 */
	public class IndexInfo {
		public String dressIndex, dressTip, carwashIndex, carwashTip, sportsIndex, sportsTip;
		public String uv_intensityIndex, uv_intensityTip, coldIndex, coldTip, makeupIndex, makeupTip;
		public String fishIndex, fishTip, dryingIndex, dryingTip, umbrellaIndex, umbrellaTip;
	}

	public class WarnData {
		public String publishTime, warnStatus, effectCity, warnGrade, warnTitle, warnContent;
	}

	public class WeatherDetailData {
		public String publisTime, week, lunar, holiday, discribe, weatherPhen, maxTemp, minTemp, wind, sunRise,
				sunSet;
	}

	/**
	 * Temperatures and weather ids are ints here, unlike the string temperatures of
	 * TodayWeahterData and WeatherDetailData.
	 */
	public class SixWeahterData {
		public String date, week, windPower, windDirection;
		public int maxTemp, minTemp, dayId, nightId;
	}

	public class LiveWeahterData {
		public String publisTime, currentTemp, cityName, humidity;
		public int weatherID;
	}

	public class TodayWeahterData {
		public String weatherPhen, lunar, maxTemp, minTemp, wind;
	}

	public class CityAqiValue {
		public int cityRank, aqiValue;
		public String cityName;
	}

	public class AirQualityInfo {
		public int pm25, aqi, pm10, so2, no2, co, o3, aqi_rank;
		public String air_grade, aqi_discribe;
	}

	public class AqiValue {
		public String aqi_time;
		public int aqi_value;
	}

	/**
	 * Callers outside this class cannot write new IndexInfo() without an outer instance, so they
	 * use getInstance().newIndexInfo().
	 */
	public IndexInfo newIndexInfo() {
		return new IndexInfo();
	}

	public WarnData newWarnData() {
		return new WarnData();
	}

	public WeatherDetailData newWeatherDetailData() {
		return new WeatherDetailData();
	}

	public SixWeahterData newSixWeahterData() {
		return new SixWeahterData();
	}

	public LiveWeahterData newLiveData() {
		return new LiveWeahterData();
	}

	public TodayWeahterData newTodayData() {
		return new TodayWeahterData();
	}

	public CityAqiValue newCityAqiValue() {
		return new CityAqiValue();
	}

	public AirQualityInfo newAirQualityInfo() {
		return new AirQualityInfo();
	}

	public AqiValue newAqiValue() {
		return new AqiValue();
	}

	/**
	 * Holder idiom: api is built when APIHandler is first initialized, on the first getInstance
	 * call, and JVM class initialization makes that happen only once.
	 */
	private static class APIHandler {
		private static SSP_WEATHER_API api = new SSP_WEATHER_API(WEATHER_APP_ID);
	}
}
