/*
 * Holds app-wide integer codes used as activity request and result codes and as message
 * identifiers for weather, AQI, warning, location and card-refresh outcomes, plus a log tag and a
 * table name. Most success and failure codes come in adjacent pairs, and the hex and decimal
 * blocks form separate number ranges that are matched by value, so a new code should not reuse one
 * already compared in the same handler. flagQuery and TABLE_DISTRICT are not final, so any code
 * can reassign them at runtime and every reader sees the change.
 */
package com.cn.dormeza.ssp.weather.common;

public class Constants {

    // 用于activity跳转requesCode和resultCode
    public static final int ID_ACTIVITY = 16;
    /**
     * 0x11 to 0x17 run consecutively, 17 to 23 in decimal; ID_ACTIVITY is the plain decimal 16
     * just below this range.
     */
    public static final int ACTIVITY_MAIN_ACTIVITY_REQUEST = 0x11;
    public static final int ACTIVITY_CITY_MANAGER_RESULT = 0x12;
    public static final int ACTIVITY_CITY_MANAGER_ACTIVITY_REQUEST = 0x13;
    public static final int ACTIVITY_ADD_CITY_RESULT = 0x14;
    public static final int ACTIVITY_TO_ADDCITY_ACTIVITY_REQUEST = 0x15;
    public static final int ACTIVITY_ADDCITY_RESULT = 0x16;
    public static final int EXIT_APP = 0x17;
    
    /**
     * Tag string for log output.
     */
    public static final String TAGWEATHER = "tagSSPWeatherSDKByWQ";
    
    
    /**请求成功返回码*/
    public static final int RESULT_SSP_OK = 0;
    /**返回失败码*/
    public static final int RESULT_SSP_FALIED = 1;
    
    // 天气查询的标志
    public static int flagQuery = 1;
    /** 刷新当前页标志 */
    public static final int REFRESH_PAGE_FLAG = 0x110;
    /***实况天气-刷新请求返回数据成功*/
    public static final int LIVE_WEATHER_SUCCESS = 0x113;
    /***实况天气-刷新请求返回数据失败*/
    public static final int LIVE_WEATHER_FAILED = 0x114;
    /**
     * The five-day pair 0x111 and 0x112 sits between REFRESH_PAGE_FLAG 0x110 and the live-weather
     * pair starting at 0x113.
     */
    public static final int FIVE_WEATHER_SUCCESS = 0x111;
	public static final int  FIVE_WEATHER_FAILED= 0x112;
    /***指数天气-刷新请求返回数据成功*/
    public static final int INDEX_WEATHER_SUCCESS = 0x115;
    /***指数天气-刷新请求返回数据失败*/
	public static final int  INDEX_WEATHER_FAILED= 0x116;
    /***24小时天气-刷新请求返回数据成功*/
    public static final int HOUR24_WEATHER_SUCCESS = 0x119;
    /***24小时天气-刷新请求返回数据失败*/
	public static final int  HOUR24_WEATHER_FAILED= 0x120;
    /**
     * The yesterday pair 0x117 and 0x118 falls between the index pair and the 24-hour pair; note
     * that 0x120 is hex, 288 in decimal, and follows 0x119 directly.
     */
    public static final int YESTERDAY_WEATHER_SUCCESS = 0x117;
	public static final int  YESTERDAY_WEATHER_FAILED = 0x118;
    /***刷新主界面返回请求结束标记 */
    public static final int PULL_REFRESH_SUCCESS = 0x136;
    /**
     * Failure counterpart of PULL_REFRESH_SUCCESS, one above it.
     */
    public static final int PULL_REFRESH_FAILED = 0x137;
	/***到城市管理页面*/
	public static final int TO_CITYMANAGER_PAGE = 0x135;
	/***刷新当前项请求*/
	public static final int REFRESH_REQUEST = 0x134;
    /**
     * The seven-day AQI pair 0x132 and 0x133 comes just before REFRESH_REQUEST 0x134.
     */
    public static final int SEVEN_AQI_SUCCESS = 0x132;
	public static final int SEVEN_AQI_FAILED = 0x133;
	/**预警接口返回有数据*/
    public static final int WARN_SUCCESS = 0x129;
    /**预警请求返回失败*/
	public static final int WARN_FAILED = 0x130;
	/**预警接口，返回成功，但预警为空*/
	public static final int WARN_NULL = 0x131;
	/** 刷新当前城市卡片 */
    public static final int CARD_REFRESH_PAGE_SUCCESS = 0x138;
    /** 刷新当前城市卡片请求成功，请求其他卡片数据 */
    public static final int CARD_REQUEST_REFRESH_BEFORE = 0x139;
    /** 刷新城市卡片数据失败 */
    public static final int CARD_REFRESH_FAILED = 0x140;
    /** 定位成功 */
    public static final int GPS_SUCCESS = 0x141;
    /** 定位报错 */
    public static final int GPS_FAILED = 0x144;
    /** 手机定位成功 */
    public static final int MOIBLE_GPS_SUCCESS = 0x142;
    /** 手机定位报错 */
    public static final int MOIBLE_GPS_FAILED = 0x143;
    /** 刷新失败 */
    public static final int REFRESH_FAILED = 0x145;
    /** 定位卡片数据 */
    public static final int GPS_WEATHER_DATA = 536;
    /** 主页面卡片数据 */
    public static final int MAIN_PAGE_DATA = 326;
    /** 预警页面数据 */
    public static final int WARNING_WEATHER_DATA = 535;
    /** 今日天气数据 */
    public static final int TODAY_WEATHER_DATA = 528;
    /** 预报天气数据 */
    public static final int FORECAST_WEATHER_DATA = 529;
    /** 24小时天气数据 */
    public static final int HOUR24_WEATHER_DATA = 530;
    /** 指数预报 */
    public static final int INDEX_WEATHER_DATA = 531;
    /** 空气质量 */
    public static final int AIR_QUALITY_DATA = 532;
    /** 气象详情 */
    public static final int WEATHER_DETAIL_DATA = 533;
    /** 空气质量排名 */
    public static final int AQI_RANK_DATA = 534;
    /**
     * Decimal 537, next after GPS_WEATHER_DATA 536; the decimal block 326 and 528 to 537 is
     * numbered apart from the hex codes.
     */
    public static final int CAR_EXIT_APP = 537;
    /**
     * Not final, so the table name can be reassigned at runtime and all readers see the new value.
     */
    public static String TABLE_DISTRICT = "district";
    /**车机版预警有数据*/
    public static final int WARN_SUCCESS_CAR = 0x310;
    /**车机版预警请求返回失败*/
    public static final int WARN_FAILED_CAR = 0x311;
    /**车机版预警接口，返回成功，但预警为空*/
    public static final int WARN_NULL_CAR = 0x312;
    /**车机版第一卡片返回数据成功*/
    public static final int FIVE_WEATHER_SUCCESS_ONE = 0x313;
    /**车机版第一卡片返回数据失败*/
    public static final int FIVE_WEATHER_FAILED_ONE = 0x314;
    /**车机版第二、三卡片返回数据成功*/
    public static final int YESTERDAY_WEATHER_SUCCESS_TWO = 0x315;
    /**车机版第二、三卡片返回数据失败*/
    public static final int YESTERDAY_WEATHER_FAILED_TWO = 0x316;
    /**车机版天气详情卡片返回数据成功*/
    public static final int YESTERDAY_WEATHER_SUCCESS_DET = 0x317;
    /**车机版天气详情卡片返回数据失败*/
    public static final int YESTERDAY_WEATHER_FAILED_DET = 0x318;
    /**车机版第4、5、6、7卡片返回数据成功*/
    public static final int FIVE_WEATHER_SUCCESS_FIVE = 0x320;
    /**车机版第4、5、6、7卡片返回数据失败*/
    public static final int FIVE_WEATHER_FAILED_FIVE = 0x321;
    
    /**
     * The car AQI pair 0x147 and 0x148 follows REFRESH_FAILED 0x145.
     */
    public static final int AIR_QUALITY_SUCCESS_CAR = 0x147;
    public static final int AIR_QUALITY_FAILED_CAR = 0x148;
    
    
    /**
     * Sits just above the car block 0x310 to 0x321.
     */
    public static final int AIR_QUALITY_SUCCESS_AIR = 0x330;
    public static final int AIR_QUALITY_FAILED_AIR = 0x331;
    /**
     * The AQI_FIRST10 and AQI_LAST10 pairs fill 0x123 to 0x126, between the AIR_QUALITY pair 0x121
     * and 0x122 and the AQI_24H pair 0x127 and 0x128.
     */
    public static final int AQI_FIRST10_SUCCESS = 0x123;
    public static final int AQI_FIRST10_FAILED = 0x124;
    public static final int AQI_LAST10_SUCCESS = 0x125;
    public static final int AQI_LAST10_FAILED = 0x126;
    
    /**24H AQI请求返回 ，成功*/
    public static final int AQI_24H_SUCCESS = 0x127;
    /**24H AQI请求返回 ，失败*/
    public static final int AQI_24H_FAILED = 0x128;
    
    /**空气质量请求返回 ，成功*/
    public static final int AIR_QUALITY_SUCCESS = 0x121;
    /**空气质量请求返回 ，失败*/
    public static final int AIR_QUALITY_FAILED = 0x122;
}
