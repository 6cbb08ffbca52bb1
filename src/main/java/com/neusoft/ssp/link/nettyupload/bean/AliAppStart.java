package com.neusoft.ssp.link.nettyupload.bean;

/**
 * 
  * @ClassName: AliAppStart
  * @Description: 应用调用数据包，应用打开，receivedata返回
  *  
 */
public class AliAppStart {

	/**
	 * Brand 品牌
	 */
	public String Brand = "";
	/**
	 * OS 操作系统
	 */
	public String OS = "";
	/**
	 * OSVer OS版本
	 */
	public String OSVer = "";
	/**
	 * Operators 运营商 运营商  联通、移动、电信 
	 */
	public String Operators = "";
	/**
	 * BTMac BTMac
	 */
	public String BTMac = "";
	/**
	 * WMac WMac
	 */
	public String WMac = "";
	/**
	 * IMEI IMEI
	 */
	public String IMEI = "";
	/**
	 * Start 应用打开
	 */
	public String Start = "";
	/**
	 * AppId AppId
	 */
	public String AppId = "";
	/**
	 * AppVer AppVer
	 */
	public String AppVer = "";
	/**
	 * UserId UserId
	 */
	public String UserId = "";
	/**
	 * UserName UserName
	 */
	public String UserName = "";
	/**
	 * UserAddr UserAddr
	 */
	public String UserAddr = "";
	/**
	 * Factory Factory
	 */
	public String Factory = "";
	/**
	 * Defaults to an empty string like the other fields, so it shows as nothing when unset.
	 */
	public String HU = "";
	/**
	 * Models 机型
	 */
	public String Models = "";
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Every field is listed here by hand, so a newly added field stays out of this string
		// until it is added.
		return "AliAppStart [Brand=" + Brand + ", OS=" + OS + ", OSVer="
				+ OSVer + ", Operators=" + Operators + ", BTMac=" + BTMac
				+ ", WMac=" + WMac + ", IMEI=" + IMEI + ", Start=" + Start
				+ ", AppId=" + AppId + ", AppVer=" + AppVer + ", UserId="
				+ UserId + ", UserName=" + UserName + ", UserAddr=" + UserAddr
				+ ", Factory=" + Factory + ", HU=" + HU + ", Models=" + Models
				+ "]";
	}
	
}
