package com.neusoft.ssp.link.nettyupload.bean;

/**
  * @ClassName: AliLinkEnd
  * @Description: 应用调用数据包，应用连接，receivedata返回
  *  
 */
public class AliLinkEnd {

	/**
	 * End  End
	 */
	public String End = "";
	/**
	 * IMEI
	 */
	public String IMEI = "";
	/**
	 * AppId
	 */
	public String AppId = "";
	/**
	 * HUID
	 */
	public String HUID = "";
	
	@Override
	public String toString() {
		// Fields default to empty strings, so an unset field prints as nothing rather than null.
		return "AliLinkEnd [End=" + End + ", IMEI=" + IMEI + ", AppId=" + AppId
				+ ", HUID=" + HUID + "]";
	}
	
	
}
