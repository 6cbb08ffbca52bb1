package com.dalsabex.datacollect.netty.bean;

import com.dalsabex.datacollect.netty.anno.NotEmpty;

/**
 * Sensor snapshot sent with a GPS record; a value stays null when the phone lacks that sensor.
 */
public class BE {
    @NotEmpty
    public String time;
    public String accelerationXAxis;
    public String accelerationYAxis;
    public String accelerationZAxis;
    public String gravitySensorXAxis;
    public String gravitySensorYAxis;
    public String gravitySensorZAxis;
    public String gyroSensorXAxis;
    public String gyroSensorYAxis;
    public String gyroSensorZAxis;
    public String geomagneticSensorXAxis;
    public String geomagneticSensorYAxis;
    public String geomagneticSensorZAxis;
    public String yawAngle;
    public String pitchAngle;
    public String rollAngle;
}
