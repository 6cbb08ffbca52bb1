/*
 * Turns XML text from a weather service into bean objects, with one static method per kind of
 * document: city forecasts, warnings, current weather, air-quality rankings, detailed air quality,
 * living indices and point forecasts. Each method builds an Android pull parser over the string,
 * walks its events once, and maps element names, matched case-insensitively, onto bean setters.
 * List methods create a record at a record's start tag, fill it from child elements and store it
 * at the matching end tag, so child elements must sit inside a record. Null input, an empty list
 * or a parse or I/O error yields null, and no state is shared between calls.
 */
package com.neusoft.ssp.weather.api;

import android.util.Xml;

import com.neusoft.weather.bean.AQI_Info;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.IndexInfo;
import com.neusoft.weather.bean.PointForeCastInfo;
import com.neusoft.weather.bean.PointForeCastInfos;
import com.neusoft.weather.bean.RichAQI_Info;
import com.neusoft.weather.bean.WarnInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherParser {
	/**
	 * 解析城市预报数据
	 */
	public static ArrayList<CityForeCastInfo> parseCityForeCast(String cityForeCast) {
		// A null string returns before any parser is created, giving the same null as a document
		// with no 预报 records.
		if (cityForeCast == null) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器
		try {
			parser.setInput(new StringReader(cityForeCast));
			int eventType = parser.getEventType();
			CityForeCastInfo info = null;
			ArrayList<CityForeCastInfo> lstInfos = new ArrayList<CityForeCastInfo>();
			// Start tags write into the record currently open. Text, the start-document event and
			// unmatched tags fall through to default.
			while (eventType != XmlPullParser.END_DOCUMENT) {// 遍历整个XML文档
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("预报")) { // 遇到<预报>标签
						info = new CityForeCastInfo();
						try {
							// The forecast time is the first attribute of 预报, whatever its name.
							// If the element has no attributes, the call fails and the empty
							// string is stored instead.
							info.setTime(parser.getAttributeValue(0));
						} catch (Exception e) {// 防止服务器没有这个属性时，程序闪退
							info.setTime("");
						}
					} else if (name.equalsIgnoreCase("城市")) {// 遇城市标签
						// Child tags expect a 预报 element to be open, because info is null before
						// the first one and after each one closes. nextText reads the element's
						// text and leaves the parser on its end tag. If the element holds child
						// elements, it throws XmlPullParserException and the whole method returns
						// null.
						info.setName(parser.nextText());
					} else if (name.equalsIgnoreCase("温度")) {
						String temp = parser.nextText();
						int temperature = -1;
						try {
							// Only whole numbers parse. "23" gives 23, while "" or "23.5" give -1,
							// so -1 cannot be told apart from a real reading of -1 degrees.
							temperature = Integer.parseInt(temp);
						} catch (Exception e) {
							temperature = -1;
						}
						info.setTemp(temperature);
					} else if (name.equalsIgnoreCase("风向")) {
						info.setWind_dir(parser.nextText());
					} else if (name.equalsIgnoreCase("风力")) {
						info.setWind_power(parser.nextText());
					} else if (name.equalsIgnoreCase("农历")) {
						info.setLunar_calendar(parser.nextText());
					} else if (name.equalsIgnoreCase("星期")) {
						info.setWeek(parser.nextText());
					} else if (name.equalsIgnoreCase("节日")) {
						info.setHoliday(parser.nextText());
					} else if (name.equalsIgnoreCase("日落时间")) {
						info.setTime_sun_fall(parser.nextText());
					} else if (name.equalsIgnoreCase("日出时间")) {
						info.setTime_sun_up(parser.nextText());
					} else if (name.equalsIgnoreCase("天气现象")) {
						info.setWeather_phen(parser.nextText());
					}
					break;
				// End tags of elements read through nextText have already been consumed, so this
				// case sees mainly record and container end tags.
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("预报")) {
						// Storing at the end tag keeps records in document order. info is cleared
						// so the listed record is not written to again.
						lstInfos.add(info);
						info = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}
			// Returning null instead of an empty list means callers see one result for empty
			// input, missing input and a parse failure.
			if (lstInfos.size() > 0) {
				return lstInfos;
			} else {
				return null;
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 解析预警信息
	 */
	public static ArrayList<WarnInfo> parseWarnInfo(String warnInfo) {
		if (warnInfo == null) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器
		try {
			parser.setInput(new StringReader(warnInfo));
			int eventType = parser.getEventType();
			WarnInfo info = null;
			ArrayList<WarnInfo> lstInfos = new ArrayList<WarnInfo>();
			while (eventType != XmlPullParser.END_DOCUMENT) {// 遍历整个XML文档
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// A new 预警 starts a fresh WarnInfo. Unlike 预报, no attribute is read, so all
					// six fields come from child element text and unknown children are skipped.
					if (name.equalsIgnoreCase("预警")) { // 遇到<预警>标签
						info = new WarnInfo();
					} else if (name.equalsIgnoreCase("发布时间")) {
						info.setTime(parser.nextText());
					} else if (name.equalsIgnoreCase("预警状态")) {
						info.setStatus(parser.nextText());
					} else if (name.equalsIgnoreCase("影响城市")) {
						info.setCity(parser.nextText());
					} else if (name.equalsIgnoreCase("预警等级")) {
						info.setLevel(parser.nextText());
					} else if (name.equalsIgnoreCase("预警标题")) {
						info.setTitle(parser.nextText());
					} else if (name.equalsIgnoreCase("预警内容")) {
						info.setContent(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Only the close of 预警 stores a record. A warning with none of the known
					// children is still added, with its fields left unset.
					if (parser.getName().equalsIgnoreCase("预警")) {
						lstInfos.add(info);
						info = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}
			if (lstInfos.size() > 0) {
				return lstInfos;
			} else {
				return null;
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 解析实时天气
	 */
	public static WeatherInfo parseWeatherInfo(String weatherInfo) {
		if (weatherInfo == null) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器
		try {
			parser.setInput(new StringReader(weatherInfo));
			int eventType = parser.getEventType();
			// One WeatherInfo is created up front for the whole document. A tag that appears twice
			// keeps its last value, and a document with none of the known tags still returns this
			// empty object rather than null.
			WeatherInfo info = new WeatherInfo();
			while (eventType != XmlPullParser.END_DOCUMENT) {// 遍历整个XML文档
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("站点名称")) { // 遇到<站点名称>标签
						try {
							// The station name comes from the first attribute of 站点名称, not from
							// its text. No attribute gives "".
							info.setName(parser.getAttributeValue(0));
						} catch (Exception e) {
							info.setName("");
						}
					} else if (name.equalsIgnoreCase("起报时间")) {
						info.setTime(parser.nextText());
					} else if (name.equalsIgnoreCase("温度")) {
						String temp = parser.nextText();
						int temperature = -1;
						try {
							temperature = Integer.parseInt(temp);
						} catch (Exception e) {
							temperature = -1;
						}
						info.setTemperature(temperature);
					} else if (name.equalsIgnoreCase("湿度")) {
						// Humidity follows the temperature rule: whole numbers only, anything else
						// becomes -1.
						String temp = parser.nextText();
						int humidity = -1;
						try {
							humidity = Integer.parseInt(temp);
						} catch (Exception e) {
							humidity = -1;
						}
						info.setHumidity(humidity);
					} else if (name.equalsIgnoreCase("天气现象")) {
						info.setWeatherPhen(parser.nextText());
					} else if (name.equalsIgnoreCase("体感温度")) {
						String temp = parser.nextText();
						// Feels-like temperature is parsed as a double, so "18.5" is kept as 18.5.
						// Non-numeric text, including an empty element, becomes -1.0.
						double feeltemp = -1;
						try {
							feeltemp = Double.parseDouble(temp);
						} catch (Exception e) {
							feeltemp = -1;
						}
						info.setFeeltemp(feeltemp);
					}
					break;
				// There is a single record, so no end tag needs handling.
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}
			return info;
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 解析空气质量前十
	 */
	public static ArrayList<AQI_Info> parseRankTop10City(String rankTop10City) {
		// Both ranking lists share one XML layout, so this method and parseRankButtom10City only
		// pass their input to parseAQI.
		return parseAQI(rankTop10City);
	}

	/**
	 * 解析空气质量后十
	 */
	public static ArrayList<AQI_Info> parseRankButtom10City(String rankButtom10City) {
		return parseAQI(rankButtom10City);
	}

	/**
	 * 解析空气质量排名列表
	 */
	public static ArrayList<AQI_Info> parseAQI(String aqiInfo) {
		if (aqiInfo == null) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器
		try {
			parser.setInput(new StringReader(aqiInfo));
			int eventType = parser.getEventType();
			AQI_Info info = null;
			ArrayList<AQI_Info> lstInfos = new ArrayList<AQI_Info>();
			while (eventType != XmlPullParser.END_DOCUMENT) {// 遍历整个XML文档
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Each 站点名称 element is one ranking entry. Its first attribute gives the
					// position name, and its children 起报时间, AQI and 排名 fill the rest, so those
					// tags must be nested inside it.
					if (name.equalsIgnoreCase("站点名称")) { // 遇到<站点名称>标签
						info = new AQI_Info();
						try {
							info.setPositionName(parser.getAttributeValue(0));
						} catch (Exception e) {// 防止服务器没有这个属性时，程序闪退
							info.setPositionName("");
						}

					} else if (name.equalsIgnoreCase("起报时间")) {
						info.setTime(parser.nextText());
					} else if (name.equalsIgnoreCase("AQI")) {
						String temp = parser.nextText();
						int AQI = -1;
						try {
							AQI = Integer.parseInt(temp);
						} catch (Exception e) {
							AQI = -1;
						}
						// AQI and rank both fall back to -1 when the text is not a whole number:
						// "85" gives 85, "N/A" gives -1.
						info.setAqi(AQI);
					} else if (name.equalsIgnoreCase("排名")) {
						String temp = parser.nextText();
						int rank = -1;
						try {
							rank = Integer.parseInt(temp);
						} catch (Exception e) {
							rank = -1;
						}
						info.setAqi_rank(rank);
					}
					break;
				case XmlPullParser.END_TAG:
					// The entry is stored when its 站点名称 closes, so list order is the order entries
					// appear in the document.
					if (parser.getName().equalsIgnoreCase("站点名称")) {
						lstInfos.add(info);
						info = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}
			if (lstInfos.size() > 0) {
				return lstInfos;
			} else {
				return null;
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 解析丰富的空气质量信息
	 */
	public static RichAQI_Info parseRichAQI(String richAQIInfo) {
		if (richAQIInfo == null) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器
		try {
			parser.setInput(new StringReader(richAQIInfo));
			int eventType = parser.getEventType();
			// As in parseWeatherInfo, one object is filled from the whole document. Here 站点名称 only
			// supplies the position name and does not start a new record.
			RichAQI_Info info = new RichAQI_Info();
			while (eventType != XmlPullParser.END_DOCUMENT) {// 遍历整个XML文档
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("站点名称")) { // 遇到<站点名称>标签
						try {
							info.setPositionName(parser.getAttributeValue(0));
						} catch (Exception e) {
							info.setPositionName("");
						}
					} else if (name.equalsIgnoreCase("起报时间")) {
						info.setTime(parser.nextText());
					} else if (name.equalsIgnoreCase("PM2.5")) {
						// Every pollutant reading uses the same whole-number rule. A value such as
						// "0.8" fails Integer.parseInt and is stored as -1.
						String temp = parser.nextText();
						int PM2_5 = -1;
						try {
							PM2_5 = Integer.parseInt(temp);
						} catch (Exception e) {
							PM2_5 = -1;
						}
						info.setPM2_5(PM2_5);
					} else if (name.equalsIgnoreCase("AQI")) {
						String temp = parser.nextText();
						int AQI = -1;
						try {
							AQI = Integer.parseInt(temp);
						} catch (Exception e) {
							AQI = -1;
						}
						info.setAQI(AQI);
					} else if (name.equalsIgnoreCase("PM10")) {
						String temp = parser.nextText();
						int PM10 = -1;
						try {
							PM10 = Integer.parseInt(temp);
						} catch (Exception e) {
							PM10 = -1;
						}
						info.setPM10(PM10);
					} else if (name.equalsIgnoreCase("SO2")) {
						String temp = parser.nextText();
						int SO2 = -1;
						try {
							SO2 = Integer.parseInt(temp);
						} catch (Exception e) {
							SO2 = -1;
						}
						info.setSO2(SO2);
					} else if (name.equalsIgnoreCase("NO2")) {
						String temp = parser.nextText();
						int NO2 = -1;
						try {
							NO2 = Integer.parseInt(temp);
						} catch (Exception e) {
							NO2 = -1;
						}
						info.setNO2(NO2);
					} else if (name.equalsIgnoreCase("CO")) {
						String temp = parser.nextText();
						int CO = -1;
						try {
							CO = Integer.parseInt(temp);
						} catch (Exception e) {
							CO = -1;
						}
						info.setCO(CO);
					} else if (name.equalsIgnoreCase("O3")) {
						String temp = parser.nextText();
						int O3 = -1;
						try {
							O3 = Integer.parseInt(temp);
						} catch (Exception e) {
							O3 = -1;
						}
						info.setO3(O3);
					} else if (name.equalsIgnoreCase("污染级别")) {
						// Grade, colour, effect and advice are stored as raw text without any
						// check.
						info.setPolluteGrade(parser.nextText());
					} else if (name.equalsIgnoreCase("级别颜色")) {
						info.setGradeColor(parser.nextText());
					} else if (name.equalsIgnoreCase("影响")) {
						info.setEffect(parser.nextText());
					} else if (name.equalsIgnoreCase("建议")) {
						info.setAdvise(parser.nextText());
					} else if (name.equalsIgnoreCase("排名")) {
						// The rank falls back to -1, like the readings.
						String temp = parser.nextText();
						int rang = -1;
						try {
							rang = Integer.parseInt(temp);
						} catch (Exception e) {
							rang = -1;
						}
						info.setCurrentRank(rang);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}
			return info;
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 解析生活指数
	 */
	public static ArrayList<IndexInfo> parseIndexData(String indexInfo) {
		if (indexInfo == null) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器
		try {
			ArrayList<IndexInfo> lstInfos = new ArrayList<IndexInfo>();
			parser.setInput(new StringReader(indexInfo));
			int eventType = parser.getEventType();// 获得事件类型
			IndexInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {// 遍历整个XML文档
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// A 站点名 element opens one station's set of indices. Its name comes from the
					// first attribute, or "" when there is none.
					if (name.equalsIgnoreCase("站点名")) { // 遇到<站点名>标签
						info = new IndexInfo();
						try {
							info.setName(parser.getAttributeValue(0));
						} catch (Exception e) {
							info.setName("");
						}
					} else if (name.equalsIgnoreCase("起报时间")) {
						info.setTime(parser.nextText());
					} else if (name.equalsIgnoreCase("穿衣指数")) {
						// Each index element holds child elements rather than plain text, so
						// nextText cannot read it directly and the loop below walks its subtree
						// instead.
						String temp = null;
						// 读取<建议>内容，直到遇到</穿衣指数>结束标签
						while (!"穿衣指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									// After nextText the parser sits on </建议>, while eventType
									// still says START_TAG. The name in the loop condition does
									// not match 建议, so the loop goes on to parser.next() instead
									// of stopping.
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						// When the loop ends the parser is on the index's end tag, and the outer
						// parser.next() moves past it.
						info.setDressIndex(temp);
					} else if (name.equalsIgnoreCase("钓鱼指数")) {
						String temp = null;
						// Like the 穿衣指数 branch, this scans the element for 建议. The index element's
						// end tag is consumed here, so the outer switch never sees it.
						while (!"钓鱼指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setFishIndex(temp);
					} else if (name.equalsIgnoreCase("感冒指数")) {
						String temp = null;
						// Each remaining index repeats the same scan. The tag name in the loop
						// condition must equal the one tested in its else-if, or the scan would
						// not stop at this element's end.
						while (!"感冒指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setColdIndex(temp);
					} else if (name.equalsIgnoreCase("晾晒指数")) {
						String temp = null;
						while (!"晾晒指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setDryingIndex(temp);
					} else if (name.equalsIgnoreCase("化妆指数")) {
						String temp = null;
						while (!"化妆指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setMakeUpIndex(temp);
					} else if (name.equalsIgnoreCase("紫外线强度指数")) {
						String temp = null;
						while (!"紫外线强度指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setUVIndex(temp);
					} else if (name.equalsIgnoreCase("洗车指数")) {
						String temp = null;
						while (!"洗车指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setCarWashIndex(temp);
					} else if (name.equalsIgnoreCase("运动指数")) {
						String temp = null;
						while (!"运动指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setSportsIndex(temp);
					} else if (name.equalsIgnoreCase("雨伞指数")) {
						String temp = null;
						while (!"雨伞指数".equalsIgnoreCase(parser.getName()) || eventType != XmlPullParser.END_TAG) {
							if (eventType == XmlPullParser.START_TAG) {
								if (parser.getName().equalsIgnoreCase("建议")) {
									temp = parser.nextText();
								}
							}
							eventType = parser.next();
						}
						info.setUmbrellaIndex(temp);
					}
					break;
				case XmlPullParser.END_TAG:
					// The null check skips the add when no station record is open, so an index
					// document yields only the stations whose 站点名 start tag was seen.
					if (parser.getName().equalsIgnoreCase("站点名")) {
						if (info != null) {
							lstInfos.add(info);
							info = null;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}
			if (lstInfos.size() > 0) {
				return lstInfos;
			} else {
				return null;
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 解析定点预报
	 */
	public static PointForeCastInfos parsePointForeCast(String pointForeCastInfo) {
		if (pointForeCastInfo == null) {
			return null;
		}
		XmlPullParser parser = Xml.newPullParser(); // 获取Pull解析器
		try {
			ArrayList<PointForeCastInfo> lstInfos = new ArrayList<PointForeCastInfo>();
			parser.setInput(new StringReader(pointForeCastInfo));
			int eventType = parser.getEventType();// 获得事件类型
			PointForeCastInfo info = null;
			// The city name is kept apart from the steps and attached to the whole result. If
			// several city tags appear, the last one's first attribute wins.
			String cityName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {// 遍历整个XML文档
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("city")) { // 遇到<city>标签
						cityName = parser.getAttributeValue(0);
					} else if (name.equalsIgnoreCase("step")) {
						// Each step element is one forecast point, and its time is the step's
						// first attribute.
						info = new PointForeCastInfo();
						info.setTime(parser.getAttributeValue(0));
					} else if (name.equalsIgnoreCase("temperature")) {
						double temperature = 0;
						try {
							// Here a bad number becomes 0 instead of -1, so a failed parse looks
							// like 0 degrees. "12.3" gives 12.3.
							temperature = Double.parseDouble(parser.nextText());
						} catch (Exception e) {
							temperature = 0;// 出现异常时置为0
						}
						info.setTemperature(temperature);
					} else if (name.equalsIgnoreCase("feelsLike")) {
						double feelsLike = 0;
						try {
							feelsLike = Double.parseDouble(parser.nextText());
						} catch (Exception e) {
							feelsLike = 0;
						}
						info.setFeelsLike(feelsLike);
					} else if (name.equalsIgnoreCase("icon")) {
						// The icon element's text is what fills the weather-phenomenon field.
						info.setWeather_phen(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("step")) {
						if (info != null) {
							lstInfos.add(info);
							info = null;
						}
					}
					break;
				default:
					break;
				}
				eventType = parser.next(); // 进入下一个元素并触发相应事件
			}
			// A result needs both a city and at least one step. Steps without any city tag give
			// null, not a nameless result.
			if (lstInfos.size() > 0 && cityName != null) {
				PointForeCastInfos infos = new PointForeCastInfos(cityName, lstInfos);
				return infos;
			} else {
				return null;
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
