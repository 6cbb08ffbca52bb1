package com.tencent.qplayauto.device;

/** Stand-in (QQ Music's QPlayAuto link is another program): what the device tells QQ Music of itself. */
public class QPlayAutoDeviceInfos {
	public String AppVer;
	public String Brand;
	public String Models;
	public String OS;
	public String OSVer;
	public String Ver;
	public int Network;
	public int LRCBufSize;
	public int PCMBufSize;
	public int PICBufSize;
}
