package com.neusoft.ssp.link.nettyupload.bean;

/**
   * @ClassName: AliUseApp
   * @Description: 应用调用数据包，应用结束，receivedata返回
   *   
 */
public class AliUseApp {
	/**
	 * AppId AppId
	 */
	public String AppId;
	/**
	 * IMEI  IMEI
	 */
	public String IMEI;
	/**
	 * Factory 车辆厂商
	 */
	public String Factory = "";
	public String HU = "";
	/**
	 * Models 车辆型号
	 */
	public String Models = "";

	@Override
	public String toString() {
		// AppId and IMEI start as null while the rest start empty, so only those two print null
		// when unset.
		return "AliUseApp [AppId=" + AppId + ", IMEI=" + IMEI + ", Factory="
				+ Factory + ", HU=" + HU + ", Models=" + Models + "]";
	}

}
