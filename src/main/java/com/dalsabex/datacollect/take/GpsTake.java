/*
 * Builds a GPS upload message. It optionally reads one sensor reading from the sensor manager,
 * then one fix from the GPS manager, fills in device and session details from Param, and wraps the
 * result as code 300. A missing reading or a null @NotEmpty field makes take return null, so
 * nothing is sent. The sensor manager can be swapped or dropped at run time through the
 * synchronized setter and remover, and release stops location updates.
 */
package com.dalsabex.datacollect.take;

import com.neusoft.ssp.xiami.log.LG;
import com.dalsabex.datacollect.manager.BESensorManager;
import com.dalsabex.datacollect.manager.GpsManager;
import com.dalsabex.datacollect.netty.bean.BE;
import com.dalsabex.datacollect.netty.bean.Gps;
import com.dalsabex.datacollect.netty.bean.YunBean;
import com.dalsabex.datacollect.util.AnnoUtil;

import java.util.ArrayList;
import java.util.List;

public class GpsTake implements DataTake {
    public BESensorManager beSensorManager;
    public GpsManager gpsManager;
    public GpsTake(BESensorManager beSensorManager, GpsManager gpsManager) {
        this.beSensorManager = beSensorManager;
        this.gpsManager = gpsManager;
    }

    @Override
    public YunBean take(Param param) {
        LG.e("GpsTake take start");
        BE sensorData = null;
        // With no sensor manager, the fix is sent without sensor data rather than refused.
        if(beSensorManager != null) {
            LG.e("GpsTake take start 1");
            sensorData = beSensorManager.take();
            LG.e("GpsTake take start 2");
            if(sensorData == null) {
                LG.e("GpsTake DataCollector take1 be is null!");
                return null;
            }else {
                // A true result means some @NotEmpty field of the reading is null.
                if(AnnoUtil.checkNotEmptyFiled(BE.class, sensorData)) {
                    LG.e("GpsTake checkNotEmptyFiled BE true");
                    return null;
                }
            }
        }

        // gpsManager must be non-null here; it is not checked.
        Gps gps = gpsManager.take();
        LG.e("GpsTake take start 4");
        if(gps == null) {
            LG.e("GpsTake DataCollector take2 gps is null!");
            return null;
        }

        if(sensorData != null) {
            gps.sensorDatas = new ArrayList<BE>();
            gps.sensorDatas.add(sensorData);
        }
        gps.iMEI = param.imei;
        gps.sessionID = Param.sessionId;
        gps.isLink = Param.isLiked?1:0;
        // Only a linked user gets the HUID; otherwise an empty string is sent.
        gps.hUID = gps.isLink == 1?Param.HUID:"";
        gps.appId = Param.APPID;
        gps.factory = Param.FACTORY;
        gps.models = Param.MODELS;
        LG.e(gps.toString());
        // sensorDatas stays null when there is no sensor manager, so it is excluded from the
        // required-field check.
        List<String> skipFileds = new ArrayList<String>();
        skipFileds.add("sensorDatas");
        if(AnnoUtil.checkNotEmptyFiled(Gps.class, gps, skipFileds)) {
            LG.e("GpsTake checkNotEmptyFiled Gps true！");
            return null;
        }
        LG.e("GpsTake take end");
        return Param.paramToYunbean(300, param, gps);
    }

    public void release() {
        gpsManager.stopLocation();
    }

    public boolean containSenor() {
        return beSensorManager != null && beSensorManager.isRegisterListener();
    }

    /**
     * Releases the sensor manager before clearing the field, so later take calls send GPS without
     * sensor data.
     */
    public synchronized void removeBESensorManager() {
        if(beSensorManager != null) {
            beSensorManager.release();
            beSensorManager = null;
        }
    }

    public synchronized void setBeSensorManager(BESensorManager beSensorManager) {
        this.beSensorManager = beSensorManager;
    }
}
