package com.tencent.qplayauto.device;

/** Stand-in (QQ Music's QPlayAuto link is another program): the phone that QQ Music runs on. */
public class QPlayAutoMobileDeviceInfos {
	public String Brand;
	public String Models;
	public String Mac;
}
