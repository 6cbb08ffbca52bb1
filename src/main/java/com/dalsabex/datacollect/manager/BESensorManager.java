/*
 * Buffers the newest three-axis readings for five sensor channels and assembles them into one BE
 * snapshot on demand. Producers, such as a subclass fed by sensor events, call the protected put
 * methods, and each of these locks only its own list. take() walks the lists in queueList, keeps
 * the last reading of each and empties every list, so each reading is reported at most once. A
 * channel with no new reading since the last take() leaves its BE fields unset. release() empties
 * all lists without producing a snapshot.
 */
package com.dalsabex.datacollect.manager;

import com.neusoft.ssp.xiami.log.LG;
import com.dalsabex.datacollect.data.XYZData;
import com.dalsabex.datacollect.netty.bean.BE;
import com.dalsabex.datacollect.take.Take;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BESensorManager implements Take<BE> {

    private LinkedList<XYZData> accelerationSensorDatas = new LinkedList<>();
    private LinkedList<XYZData> gravitySensorDatas = new LinkedList<>();
    private LinkedList<XYZData> gyroSensorDatas = new LinkedList<>();
    private LinkedList<XYZData> geomagneticSensorDatas = new LinkedList<>();
    private LinkedList<XYZData> angleDatas = new LinkedList<>();

    /**
     * Holds the five lists in a fixed order so take() and release() can loop over them; each list
     * object is also the lock used for its own contents.
     */
    private List<LinkedList<XYZData>> queueList = new ArrayList<>();

    public BESensorManager() {
        queueList.add(accelerationSensorDatas);
        queueList.add(gravitySensorDatas);
        queueList.add(gyroSensorDatas);
        queueList.add(geomagneticSensorDatas);
        queueList.add(angleDatas);
    }

    /**
     * The base class registers no listeners itself, so it reports false; subclasses that hook up
     * real sensors override this.
     */
    public boolean isRegisterListener() {
        return false;
    }

    protected void putAccelerationSensorData(XYZData xyzData) {
        synchronized (accelerationSensorDatas) {
            // Caps the buffer: once a list holds 11 readings, the next put empties it first, so
            // the list never exceeds 11 entries and after the 12th put it holds only that newest
            // one. Only the last entry is ever read, so the dropped entries are ones take() would
            // not use.
            if (accelerationSensorDatas.size() > 10) {
                accelerationSensorDatas.clear();
            }
            accelerationSensorDatas.add(xyzData);
        }
    }

    protected void putGravitySensorData(XYZData xyzData) {
        synchronized (gravitySensorDatas) {
            if (gravitySensorDatas.size() > 10) {
                gravitySensorDatas.clear();
            }
            gravitySensorDatas.add(xyzData);
        }
    }

    protected void putGyroSensorData(XYZData xyzData) {
        synchronized (gyroSensorDatas) {
            if (gyroSensorDatas.size() > 10) {
                gyroSensorDatas.clear();
            }
            gyroSensorDatas.add(xyzData);
        }
    }

    protected void putGeomagneticSensorData(XYZData xyzData) {
        synchronized (geomagneticSensorDatas) {
            if (geomagneticSensorDatas.size() > 10) {
                geomagneticSensorDatas.clear();
            }
            geomagneticSensorDatas.add(xyzData);
        }
    }

    protected void putAngleDatasData(XYZData xyzData) {
        synchronized (angleDatas) {
            if (angleDatas.size() > 10) {
                angleDatas.clear();
            }
            angleDatas.add(xyzData);
        }
    }

    @Override
    public BE take() {
        LG.e("BESensorManager take start");
        BE sensorData = new BE();
        // Milliseconds since the epoch, stored as a decimal string.
        sensorData.time = "" + System.currentTimeMillis();

        for (LinkedList<XYZData> queue : queueList) {
            XYZData xyzData = null;
            LG.e("BESensorManager take start 1.1");
            // Taking the last reading and clearing happen under one lock, so a concurrent put
            // lands either before (and may be the reading reported) or after (and waits for the
            // next take()).
            synchronized (queue) {
                xyzData = queue.pollLast();
                queue.clear();
            }
            LG.e("BESensorManager take start 1.2");
            // An empty channel is skipped, leaving its BE fields at their defaults.
            if (xyzData == null) {
                continue;
            }

            // The type code set by the producer, not the list the reading came from, picks the BE
            // fields: 0 acceleration, 1 gravity, 2 gyro, 3 geomagnetic, 4 yaw/pitch/roll from
            // x/y/z. An unknown code is dropped silently. Values become strings, e.g. x = 9.81f
            // gives "9.81".
            if (xyzData.type == 1) {
                sensorData.gravitySensorXAxis = "" + xyzData.x;
                sensorData.gravitySensorYAxis = "" + xyzData.y;
                sensorData.gravitySensorZAxis = "" + xyzData.z;
            } else if (xyzData.type == 0) {
                sensorData.accelerationXAxis = "" + xyzData.x;
                sensorData.accelerationYAxis = "" + xyzData.y;
                sensorData.accelerationZAxis = "" + xyzData.z;
            } else if (xyzData.type == 3) {
                sensorData.geomagneticSensorXAxis = "" + xyzData.x;
                sensorData.geomagneticSensorYAxis = "" + xyzData.y;
                sensorData.geomagneticSensorZAxis = "" + xyzData.z;
            } else if (xyzData.type == 2) {
                sensorData.gyroSensorXAxis = "" + xyzData.x;
                sensorData.gyroSensorYAxis = "" + xyzData.y;
                sensorData.gyroSensorZAxis = "" + xyzData.z;
            } else if (xyzData.type == 4) {
                sensorData.yawAngle = "" + xyzData.x;
                sensorData.pitchAngle = "" + xyzData.y;
                sensorData.rollAngle = "" + xyzData.z;
            }
        }

        LG.e("BESensorManager take end");
        return sensorData;
    }

    /**
     * Each list is cleared under its own lock; readings put afterwards are kept for the next
     * take().
     */
    public void release() {
        for (LinkedList<XYZData> queue : queueList) {
            synchronized (queue) {
                queue.clear();
            }
        }

    }
}
