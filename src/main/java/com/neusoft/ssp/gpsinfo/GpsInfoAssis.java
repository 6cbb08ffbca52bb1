/*
 * Write-only holder: each field has only a setter. The values leave the object only through
 * toString, which prints every field as name=value, separated by spaces.
 */
package com.neusoft.ssp.gpsinfo;

/** One GPS record of the phone as GpsInfoApi fills it (all values as text). */
public class GpsInfoAssis {

	/**
	 * All twelve fields are Strings, so their units and number formats are whatever the caller
	 * passed in. A field never set prints as null.
	 */
	private String carID;
	private String supplierID;
	private String upTime;
	private String lon;
	private String lat;
	private String speed;
	private String direction;
	private String deviceState;
	private String height;
	private String satelliteData;
	private String mobileLocation;
	private String mobileCell;

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public void setSupplierID(String supplierID) {
		this.supplierID = supplierID;
	}

	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDeviceState(String deviceState) {
		this.deviceState = deviceState;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setSatelliteData(String satelliteData) {
		this.satelliteData = satelliteData;
	}

	public void setMobileLocation(String mobileLocation) {
		this.mobileLocation = mobileLocation;
	}

	public void setMobileCell(String mobileCell) {
		this.mobileCell = mobileCell;
	}

	@Override
	public String toString() {
		// For example, an object with only carID "A" and lat "31.2" set prints "carID=A
		// supplierID=null upTime=null lon=null lat=31.2" and so on, with null for each remaining
		// field.
		return "carID=" + carID + " supplierID=" + supplierID + " upTime=" + upTime + " lon=" + lon + " lat=" + lat
				+ " speed=" + speed + " direction=" + direction + " deviceState=" + deviceState + " height=" + height
				+ " satelliteData=" + satelliteData + " mobileLocation=" + mobileLocation + " mobileCell=" + mobileCell;
	}
}
