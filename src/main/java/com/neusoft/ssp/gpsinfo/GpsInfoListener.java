package com.neusoft.ssp.gpsinfo;

/** Told each new fix that GpsInfoApi reads. */
public interface GpsInfoListener {
	public void notifyGpsInfoSituation(GpsInfoAssis gpsInfo);
}
