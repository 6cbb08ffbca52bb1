package com.neusoft.ssp.link.nettyupload.bean;

/**
  * @ClassName: AliLinkStart
  * @Description: 应用调用数据包，应用连接，receivedata返回
  *  
 */
public class AliLinkStart {
	/**
	 * IMEI  IMEI
	 */
	public String IMEI;
	/**
	 * Factory 车辆厂商
	 */
	public String Factory;
	public String HU;
	/**
	 * Models 车辆型号
	 */
	public String Models;
	/**
	 * HUID
	 */
	public String HUID;
	/**
	 * Version 车端版本号
	 */
	public String Version;
	/**
	 * AppId AppId
	 */
	public String AppId;
	
	@Override
	public String toString() {
		// No field has an initial value, so any field left unset appears as null in this string.
		return "AliLinkStart [IMEI=" + IMEI + ", Factory=" + Factory + ", HU="
				+ HU + ", Models=" + Models + ", HUID=" + HUID + ", Version="
				+ Version + ", AppId=" + AppId + "]";
	}

	
}
