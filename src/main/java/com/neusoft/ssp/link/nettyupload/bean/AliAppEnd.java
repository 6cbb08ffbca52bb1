package com.neusoft.ssp.link.nettyupload.bean;

/**
 * 
  * @ClassName: AliAppEnd
  * @Description: 应用调用数据包，应用结束，receivedata返回。
  *
 */
public class AliAppEnd {

	/**
	 * End  结束标志
	 */
	public String End = "";
	/**
	 * IMEI IMEI
	 */
	public String IMEI = "";
	/**
	 * AppId AppId
	 */
	public String AppId = "";
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Fields are joined as they stand. Each starts empty, so only a field later set to null
		// prints as null.
		return "AliAppEnd [End=" + End + ", IMEI=" + IMEI + ", AppId=" + AppId
				+ "]";
	}
	
	
}
