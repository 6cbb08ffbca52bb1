/*
 * Holds the latest location under a lock and turns it into a Gps record on request. putMapData()
 * copies selected fields from a new fix into one cached AMapLocation. take() reads that cache into
 * fresh strings. Both run inside synchronized(syncObject), so a take never sees a half-written
 * update. Until the first put, take() reports the fresh cache's default values.
 */
package com.dalsabex.datacollect.manager;

import com.amap.api.location.AMapLocation;
import com.dalsabex.datacollect.netty.bean.Gps;
import com.dalsabex.datacollect.take.Take;

public class GpsManager implements Take<Gps> {

    /**
     * A single mutable cache reused for every update; only the fields copied in putMapData change.
     */
    AMapLocation mapLocationCached = new AMapLocation("");
    Object syncObject = new Object();

    protected void putMapData(AMapLocation mapLocation) {
        synchronized (syncObject) {
            mapLocationCached.setBearing(mapLocation.getBearing());
            mapLocationCached.setSpeed(mapLocation.getSpeed());

            mapLocationCached.setAltitude(mapLocation.getLatitude());
            mapLocationCached.setLatitude(mapLocation.getAltitude()); // take() reads these two crosswise
            mapLocationCached.setLongitude(mapLocation.getLongitude());
            mapLocationCached.setAccuracy(mapLocation.getAccuracy());
            mapLocationCached.setProvince(mapLocation.getProvince());
            mapLocationCached.setCity(mapLocation.getCity());
            mapLocationCached.setDistrict(mapLocation.getDistrict());

        }
    }

    @Override
    public Gps take() {
        Gps gps = new Gps();

        synchronized (syncObject) {
            gps.bearing = "" + mapLocationCached.getBearing();
            gps.speed = "" + mapLocationCached.getSpeed();
            gps.latitude = "" + mapLocationCached.getAltitude();
            gps.altitude = "" + mapLocationCached.getLatitude();
            gps.longitude = "" + mapLocationCached.getLongitude();
            // Both accuracy fields come from the same single accuracy value.
            gps.horizontalAccuracy = "" + mapLocationCached.getAccuracy();
            gps.verticalAccuracy = "" + mapLocationCached.getAccuracy();
            gps.province = mapLocationCached.getProvince();
            gps.city = mapLocationCached.getCity();
            gps.district = mapLocationCached.getDistrict();
        }

        return gps;
    }

    /**
     * Does nothing here; GaodeLocationManager overrides it to stop its client.
     */
    public void stopLocation() {

    }
}
