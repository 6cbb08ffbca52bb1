package com.neusoft.ssp.download.http;

import com.neusoft.ssp.chery.assistant.entity.Config;

/**
 * Where the app store is: its base URL (the release store until a caller sets another) and the
 * vehicle factory and type that requests name when the caller gives none, and the paths of the
 * store's requests.
 */
public class HttpUrl {

	public static final String APP_LIST = "/app/list";
	public static final String APP_VERSION = "/app/version";
	public static final String APP_DISABLE = "/app/disable";
	public static final String APP_DOWNLOAD_COUNT = "/app/downloadCount";
	public static final String APP_USE_COUNT = "/app/useCount";
	public static final String APP_DATA = "/app/data";
	public static final String USER_SMS_CODE = "/user/smsCode";
	public static final String USER_ADVICE = "/user/advice";
	public static final String CAR_T15T_INFO = "/car/t15tInfo";
	public static final String CAR_INFO = "/car/info";

	private static String baseUrl = Config.releaseUrl;
	private static String vehicleFactoryName;
	private static String vehicleType;

	/**
	 * The release and the test server answer the same paths, so only the base URL is kept.
	 */
	public static void setURLAndPort(String url, boolean isRelease) {
		baseUrl = url;
	}

	public static void setVehicleFactoryName(String factoryName) {
		vehicleFactoryName = factoryName;
	}

	public static void setVehicleType(String type) {
		vehicleType = type;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getVehicleFactoryName() {
		return vehicleFactoryName;
	}

	public static String getVehicleType() {
		return vehicleType;
	}
}
