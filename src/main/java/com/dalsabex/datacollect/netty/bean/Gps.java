/*
 * Carries a GPS record as plain public fields: the phone and session ids, the head-unit id, the
 * coordinates and accuracies as text, place names and a list of BE sensor snapshots. Six fields
 * are marked NotEmpty.
 */
package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.anno.NotEmpty;

import java.util.List;

/**
 * GPS record (300): the last fix, the newest sensor snapshot and the link state.
 */
public class Gps {
    @NotEmpty
    public String iMEI;
    @NotEmpty
    public String sessionID;
    public int isLink;
    @NotEmpty
    public String hUID;
    public String appId;
    public String factory;
    public String models;
    @NotEmpty
    public String latitude;
    @NotEmpty
    public String longitude;
    public String altitude;
    public String bearing;
    public String speed;
    public String horizontalAccuracy;
    public String verticalAccuracy;
    public String province;
    public String city;
    public String district;
    @NotEmpty
    public List<BE> sensorDatas;

    @Override
    public String toString() {
        // A short summary that leaves out hUID, bearing, speed, the accuracies, every place field
        // but city, and the whole sensor list.
        return "Gps [iMEI=" + iMEI + ", sessionID=" + sessionID + ", isLink=" + isLink + ", latitude=" + latitude
                + ", longitude=" + longitude + ", altitude=" + altitude + ", city=" + city + "]";
    }
}
