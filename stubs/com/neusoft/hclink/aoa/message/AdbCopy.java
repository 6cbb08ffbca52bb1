package com.neusoft.hclink.aoa.message;

import com.neusoft.hclink.aoa.Car;

/**
 * Stand-in for the car-link SDK's ADB-copy query (the SDK is not available): the phone answers the
 * car's question by setting the values, which go to the stand-in car as the link message
 * "adbCopy copy length path flag".
 */
public class AdbCopy {

    public void setSendToCarValue(int copy, int length, String path, int flag) {
        Car.link("adbCopy " + copy + " " + length + " " + path + " " + flag);
    }
}
