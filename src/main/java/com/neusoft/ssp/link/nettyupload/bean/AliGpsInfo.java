package com.neusoft.ssp.link.nettyupload.bean;

/**
  * @ClassName: AliGpsInfo
  * @Description: gps信息上传
  *  
 */
public class AliGpsInfo {
	/**
	 * IMEI IMEI
	 */
	public String IMEI;
	/**
	 * Bearing 方位角
	 */
	public String Bearing;
	/**
	 * Longitude 经度
	 */
	public String Longitude;
	/**
	 * Latitude 纬度
	 */
	public String Latitude;
	/**
	 * Speed 速度
	 */
	public String Speed;
	/**
	 * Altitude 高度
	 */
	public String Altitude;
	
	/**
	 * time 时间
	 */
	public String time;
	
	/**
	 * province 省份
	 */
	public String province;
	/**
	 * city 城市
	 */
	public String city;
	
	/**
	 * district 县/区
	 */
	public String district;
	/**
	 * Unlike most of the other beans, these fields start as null. Any field left unset prints as
	 * the text null in this string.
	 */
	@Override
	public String toString() {
		return "AliGpsInfo [IMEI=" + IMEI + ", Bearing=" + Bearing
				+ ", Longitude=" + Longitude + ", Latitude=" + Latitude
				+ ", Speed=" + Speed + ", Altitude=" + Altitude + ", time="
				+ time + ", province=" + province + ", city=" + city
				+ ", district=" + district + "]";
	}

}
