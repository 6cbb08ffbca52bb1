/*
 * Turns parsed forecast lists into the shapes the weather display uses. returnSixDaysWeather trims
 * two raw lists and joins them, and returnNeedData folds that joined list pairwise into day/night
 * records with display strings. rturnGpsTodayWeather builds one summary for the located city from
 * a two-entry forecast, the current conditions, air quality and a warning string.
 * returnTodayWeather drops the leading entries of a three-hourly list. The static cityId is shared
 * state that only the summary builder reads.
 */
package com.neusoft.ssp.weather.sdk;

import android.util.Log;

import com.neusoft.ssp.weather.api.WeatherParser;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.GpsTodayCityDate;
import com.neusoft.weather.bean.RichAQI_Info;
import com.neusoft.weather.bean.SixDaysWeatherDate;
import com.neusoft.weather.bean.SixDaysWeatherDateMerge;
import com.neusoft.weather.bean.WarnInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeatherUtils {
	/**
	 * Shared mutable value copied into each summary built by rturnGpsTodayWeather; it must be
	 * assigned before that call or the summary gets the empty string.
	 */
	public static String cityId = "";

	/**
	 * 7天天气解析后的处理
	 */
	public static ArrayList<CityForeCastInfo> returnSixDaysWeather(
			ArrayList<CityForeCastInfo> forecastDataList,
			ArrayList<CityForeCastInfo> nowTimeList) {
		Log.e("wqtest", "returnSixDaysWeather");
		ArrayList<CityForeCastInfo> needDatalist = null;
		ArrayList<CityForeCastInfo> firstNeedDatalist1 = null;
		ArrayList<CityForeCastInfo> firstNeedDatalist2 = null;
		// When the time is shaped like yyyy-MM-dd HH:mm:ss, characters 11–12 are its hour. The
		// list must be non-empty and that string at least 13 characters long, or this throws. At
		// hour 20 the first current entry and the first two forecast entries are dropped.
		if (forecastDataList.get(0).getTime().substring(11, 13).equals("20")) {
			firstNeedDatalist1 = new ArrayList<CityForeCastInfo>();
			firstNeedDatalist2 = new ArrayList<CityForeCastInfo>();
			for (int i = 1; i < nowTimeList.size(); i++) {
				firstNeedDatalist1.add(nowTimeList.get(i));
			}
			for (int i = 2; i < forecastDataList.size(); i++) {
				firstNeedDatalist2.add(forecastDataList.get(i));
			}
		} else {
			firstNeedDatalist1 = new ArrayList<CityForeCastInfo>();
			firstNeedDatalist2 = new ArrayList<CityForeCastInfo>();
			// Otherwise the trimming depends on the forecast length. With exactly 9 entries, the
			// first of each list is dropped. With any other length the forecast is kept whole and
			// the current list loses its first and last two entries, e.g. 5 current and 8 forecast
			// entries give 2 + 8 = 10.
			if (forecastDataList.size() == 9) {
				for (int i = 1; i < nowTimeList.size(); i++) {
					firstNeedDatalist1.add(nowTimeList.get(i));
				}
				for (int i = 1; i < forecastDataList.size(); i++) {
					firstNeedDatalist2.add(forecastDataList.get(i));
				}
			} else {
				for (int i = 1; i < nowTimeList.size() - 2; i++) {
					firstNeedDatalist1.add(nowTimeList.get(i));
				}
				for (int i = 0; i < forecastDataList.size(); i++) {
					firstNeedDatalist2.add(forecastDataList.get(i));
				}
			}
		}
		Log.e("wqtest","minList.size():" +firstNeedDatalist1.size());
		Log.e("wqtest","maxList.size():" +firstNeedDatalist2.size());
		// The result reuses the first list: current-list entries come first, then forecast
		// entries, and returnNeedData pairs entries in exactly this order.
		firstNeedDatalist1.addAll(firstNeedDatalist2);
		needDatalist = firstNeedDatalist1;
		return needDatalist;
	}

	/**
	 * 合并后处理
	 */
	public static ArrayList<SixDaysWeatherDate> returnNeedData(
			ArrayList<CityForeCastInfo> sixDaysList) {
		ArrayList<SixDaysWeatherDateMerge> sixDaysWeatherDatelist = new ArrayList<SixDaysWeatherDateMerge>();
		SixDaysWeatherDateMerge sixDaysWeatherDate = null;
		ArrayList<SixDaysWeatherDate> lastList = new ArrayList<SixDaysWeatherDate>();
		for (int i = 0; i < sixDaysList.size(); i++) {
			// Even indices open a merged record with the up fields and odd indices complete it
			// with the down fields. A record is added only when its odd partner arrives, so a
			// trailing unpaired entry is dropped, e.g. 7 entries yield 3 records.
			if (i % 2 == 0) {
				sixDaysWeatherDate = new SixDaysWeatherDateMerge();
				// A failure reading the lunar or weather-phenomenon values falls back to an empty
				// string instead of aborting the merge.
				try {
					sixDaysWeatherDate.setLunar_Calendar(sixDaysList.get(i)
							.getLunar_calendar()
							);

				} catch (Exception e) {
					sixDaysWeatherDate.setLunar_Calendar("");

				}
				sixDaysWeatherDate.setName(sixDaysList.get(i).getName());
				sixDaysWeatherDate.setWeek(sixDaysList.get(i).getWeek());
				sixDaysWeatherDate.setTemp_up(sixDaysList.get(i).getTemp());
				sixDaysWeatherDate.setTime_up(sixDaysList.get(i).getTime());
				sixDaysWeatherDate.setTime_sun_fall(sixDaysList.get(i)
						.getTime_sun_fall());

				try {
					sixDaysWeatherDate.setWeather_phen_up(sixDaysList.get(i)
							.getWeather_phen());
				} catch (Exception e) {
					sixDaysWeatherDate.setWeather_phen_up(""
							);
				}

				sixDaysWeatherDate.setWind_dir_up(sixDaysList.get(i)
						.getWind_dir());

				sixDaysWeatherDate.setWind_power_up(sixDaysList.get(i)
						.getWind_power());

			} else {
				sixDaysWeatherDate.setTemp_down(sixDaysList.get(i).getTemp());
				sixDaysWeatherDate.setTime_down(sixDaysList.get(i).getTime());
				sixDaysWeatherDate.setTime_sun_up(sixDaysList.get(i)
						.getTime_sun_up());
				try {
					sixDaysWeatherDate.setWeather_phen_down(sixDaysList.get(i)
							.getWeather_phen());
				} catch (Exception e) {
					sixDaysWeatherDate
							.setWeather_phen_down(""
									);
				}

				sixDaysWeatherDate.setWind_dir_down(sixDaysList.get(i)
						.getWind_dir());

				sixDaysWeatherDate.setWind_power_down(sixDaysList.get(i)
						.getWind_power());

				sixDaysWeatherDatelist.add(sixDaysWeatherDate);
			}
		}
		// Second pass turns each merged pair into display form: the up temperature becomes the
		// maximum, the down temperature the minimum, and getWeekStr shortens the week name.
		for (int i = 0; i < sixDaysWeatherDatelist.size(); i++) {
			SixDaysWeatherDate sixDaysWeatherDate1 = new SixDaysWeatherDate();
			sixDaysWeatherDate1.setWeek(WeatherUtils
					.getWeekStr((sixDaysWeatherDatelist.get(i).getWeek())));

			sixDaysWeatherDate1.setMaxTemp(sixDaysWeatherDatelist.get(i)
					.getTemp_up());

			sixDaysWeatherDate1.setMinTemp(sixDaysWeatherDatelist.get(i)
					.getTemp_down());

			/**
			 * 日期 (MM/dd)
			 */
			String timeStr = sixDaysWeatherDatelist.get(i).getTime_up();
			// For a time shaped yyyy-MM-dd HH:mm:ss, characters 5–6 and 8–9 give MM/dd; strings of
			// 11 characters or fewer yield an empty date.
			if (!"".equals(timeStr) && timeStr.length() > 11) {
				sixDaysWeatherDate1.setDate(new StringBuffer(timeStr.substring(
						5, 7) + "/" + timeStr.substring(8, 10)).toString());
			} else {
				sixDaysWeatherDate1.setDate("");
			}

			// Equal up and down powers give one value, e.g. 3 and 3 give 3级; different ones are
			// joined with 转, e.g. 3级转4级. Wind direction below follows the same rule without the
			// unit.
			if (sixDaysWeatherDatelist.get(i).getWind_power_up()
					.equals(sixDaysWeatherDatelist.get(i)
							.getWind_power_down())) {
				sixDaysWeatherDate1.setWindPower(new StringBuffer(
						sixDaysWeatherDatelist.get(i).getWind_power_up() + "级")
						.toString());
			} else {
				sixDaysWeatherDate1.setWindPower(new StringBuffer(
						sixDaysWeatherDatelist.get(i).getWind_power_up() + "级转"
								+ sixDaysWeatherDatelist.get(i)
										.getWind_power_down() + "级").toString());
			}

			if (sixDaysWeatherDatelist.get(i).getWind_dir_up()
					.equals(sixDaysWeatherDatelist.get(i).getWind_dir_down())) {
				sixDaysWeatherDate1.setWindDirection(sixDaysWeatherDatelist.get(
						i).getWind_dir_up());
			} else {
				sixDaysWeatherDate1.setWindDirection(new StringBuffer(
						sixDaysWeatherDatelist.get(i).getWind_dir_up() + "转"
								+ sixDaysWeatherDatelist.get(i)
										.getWind_dir_down()).toString());

			}

			// The day id is the first comma-separated field of the phenomenon, e.g. 7,text gives
			// 7. The literal string null, or a value without a comma, gives 0, and a non-numeric
			// first field gives -1 through parseInt.
			if (!sixDaysWeatherDatelist.get(i).getWeather_phen_up()
					.equals("null")) {
				if (sixDaysWeatherDatelist.get(i).getWeather_phen_up()
						.split(",").length > 1) {
					if (sixDaysWeatherDatelist.get(i).getWeather_phen_up()
							.split(",")[0] != null) {
						sixDaysWeatherDate1.setDayId(parseInt(sixDaysWeatherDatelist
								.get(i).getWeather_phen_up()
								.split(",")[0]));
					} else {
						sixDaysWeatherDate1.setDayId(0);
					}
				} else {
					sixDaysWeatherDate1.setDayId(0);
				}
			} else {
				sixDaysWeatherDate1.setDayId(0);
			}

			// The night id follows the same rule, using the down phenomenon.
			if (!sixDaysWeatherDatelist.get(i).getWeather_phen_down()
					.equals("null")) {
				if (sixDaysWeatherDatelist.get(i).getWeather_phen_down()
						.split(",").length > 1) {
					if (sixDaysWeatherDatelist.get(i).getWeather_phen_down()
							.split(",")[0] != null) {
						sixDaysWeatherDate1.setNightId(parseInt(sixDaysWeatherDatelist
								.get(i).getWeather_phen_down().split(",")[0]));
					} else {
						sixDaysWeatherDate1.setNightId(0);
					}
				} else {
					sixDaysWeatherDate1.setNightId(0);
				}
			} else {
				sixDaysWeatherDate1.setNightId(0);
			}

			lastList.add(sixDaysWeatherDate1);
		}

		return lastList;
	}

	/**
	 * Returns -1 for any string Integer.parseInt rejects, null included, after printing the stack
	 * trace, so callers get a number instead of an exception.
	 */
	private static int parseInt(String value) {
		int result = -1;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 转周
	 */
	public static String getWeekStr(String week) {
		// Maps the full weekday name to its short form; any other string yields null, and a null
		// argument throws.
		String str = null;
		if (week.equals("星期一")) {
			str = "周一";
		} else if (week.equals("星期二")) {
			str = "周二";
		} else if (week.equals("星期三")) {
			str = "周三";
		} else if (week.equals("星期四")) {
			str = "周四";
		} else if (week.equals("星期五")) {
			str = "周五";
		} else if (week.equals("星期六")) {
			str = "周六";
		} else if (week.equals("星期日")) {
			str = "周日";
		}
		return str;
	}

	/**
	 * 逐3小时解析后
	 */
	public static ArrayList<CityForeCastInfo> returnTodayWeather(
			ArrayList<CityForeCastInfo> forecastDataList) {
		ArrayList<CityForeCastInfo> lastList = new ArrayList<CityForeCastInfo>();
		// The first three entries are skipped; a list of three or fewer entries yields an empty
		// list.
		for (int i = 3; i < forecastDataList.size(); i++) {
			lastList.add(forecastDataList.get(i));
		}
		return lastList;
	}

	/**
	 * 处理gps解析
	 */
	public static GpsTodayCityDate rturnGpsTodayWeather(
			ArrayList<CityForeCastInfo> forecastDataList,
			WeatherInfo nowTimeInfo, RichAQI_Info gpsaqiInfo,
			String gpsWarnInfo) {
		GpsTodayCityDate gpsCity = new GpsTodayCityDate();

		// A non-null parsed list supplies the level of its first element, with an empty string
		// when reading it fails, such as on an empty list; a null result stores the raw warning
		// string unchanged.
		ArrayList<WarnInfo> gpswarnInfo = WeatherParser
				.parseWarnInfo(gpsWarnInfo);

		if (gpswarnInfo != null) {
			try {
				gpsCity.setWeatherWarn(gpswarnInfo.get(0).getLevel());
			} catch (Exception e) {
				gpsCity.setWeatherWarn("");
			} // 有预警

		} else {
			gpsCity.setWeatherWarn(gpsWarnInfo);
		} // 没预警

		// Only a two-entry forecast supplies today's range: entry 0 gives the maximum and lunar
		// date, entry 1 the minimum. Any other size stores 0 and -1 instead, and the wind stays
		// unset.
		if (forecastDataList.size() == 2) {

			gpsCity.setMaxTemp(forecastDataList.get(0).getTemp() + "");
			gpsCity.setMinTemp(forecastDataList.get(1).getTemp() + "");
			try {
				gpsCity.setLunarCalendar(forecastDataList.get(0)
						.getLunar_calendar());
			} catch (Exception e) {
				gpsCity.setLunarCalendar("");
			}
			long curTime = new Date().getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				// Wind comes from entry 1 once the current time passes its timestamp, otherwise
				// from entry 0; a timestamp that fails to parse leaves the wind unset.
				if (curTime > dateFormat.parse(forecastDataList.get(1).getTime())
						.getTime()) {
					gpsCity.setWeatherDirAndPower(
							forecastDataList.get(1).getWind_dir()
									+ forecastDataList.get(1).getWind_power()
									+ "级");
				} else {
					gpsCity.setWeatherDirAndPower(
							forecastDataList.get(0).getWind_dir()
									+ forecastDataList.get(0).getWind_power()
									+ "级");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			gpsCity.setMaxTemp("0");
			gpsCity.setMinTemp("-1");
		}

		gpsCity.setWeatherTime(nowTimeInfo.getTime());
		// The current phenomenon is the second comma-separated field, so a value without a comma
		// throws here; e.g. 7,text gives text.
		gpsCity.setWeatherNowPhen(nowTimeInfo.getWeatherPhen().split(",")[1]);
		gpsCity.setWeathterNowTemp(nowTimeInfo.getTemperature() + "");

		gpsCity.setCityName(nowTimeInfo.getName());

		gpsCity.setNowCityId(cityId);
		gpsCity.setHumidity(nowTimeInfo.getHumidity() + "");

		gpsCity.setApiValue(gpsaqiInfo.getAQI() + "");

		gpsCity.setPolluteGrade(gpsaqiInfo.getPolluteGrade());

		return gpsCity;
	}
}
