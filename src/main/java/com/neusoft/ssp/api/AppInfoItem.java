package com.neusoft.ssp.api;

/**
 * One app as the car lists it: typeSspOrMl 0 for an SSP app of the store, 1 for a phone app that
 * is mirrored; protocalID names the SSP app id, style its kind.
 */
public class AppInfoItem {
	public String appId;
	public String appName;
	public String exeFileName;
	public String version;
	public String protocalID;
	public int typeSspOrMl;
	public int style;
}
