/*
 * Feeds Android sensor events into the BESensorManager buffers. init() registers one listener per
 * entry in types at the normal delay. Each event is sorted by its sensor type into the matching
 * put method with a type code from 0 to 4, which take() later uses to pick the BE fields.
 * release() unregisters every listener, empties the listener list and then clears the buffers
 * through the base class, and isRegisterListener() reports whether any listener is recorded.
 */
package com.dalsabex.datacollect.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.dalsabex.datacollect.data.XYZData;

import java.util.ArrayList;
import java.util.List;

public class MySensorManager extends BESensorManager {
    private String TAG = MySensorManager.class.getSimpleName();
    private SensorManager sm;
    /**
     * The five sensor types whose events are handled below; a type added here also needs a branch
     * in onSensorChanged, or its events are ignored.
     */
    private int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION};
    private List<MySensorEventListener> mySensorEventListenerList;

    /**
     * Each call appends five new listeners and registers them without removing earlier ones, so
     * calling init twice without release() leaves two listeners per sensor, each putting every
     * event into the buffers.
     */
    public void init(Context context) {

        sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (mySensorEventListenerList == null) {
            mySensorEventListenerList = new ArrayList<>();
        }

        MySensorEventListener mySensorEventListener = null;
        Sensor sensor = null;

        // One listener instance per sensor type; release() later unregisters each instance
        // recorded in the list.
        for (int type : types) {
            mySensorEventListener = new MySensorEventListener();
            mySensorEventListenerList.add(mySensorEventListener);
            sensor = sm.getDefaultSensor(type);
            sm.registerListener(mySensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    public boolean isRegisterListener() {
        // True only after init() has added listeners and before release() clears the list.
        return !(mySensorEventListenerList==null||mySensorEventListenerList.isEmpty());
    }

    @Override
    public void release() {
        // sm and the list are both set by init(), so a non-null sm means the list exists too.
        if (sm != null) {
            for (MySensorEventListener mySensorEventListener : mySensorEventListenerList) {
                sm.unregisterListener(mySensorEventListener);
            }

        }
        if (mySensorEventListenerList != null) {
            mySensorEventListenerList.clear();
        }

        super.release();
    }

    class MySensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
//            event.values[0];表示沿x轴的加速度;event.values[1];表示沿y轴的加速度;event.values[2];表示沿z轴的加速度
//            event.values[0];Azimuth 方位角 ：在x-y 平面的角度，与地磁场北极的夹角
//            event.values[1];Pitch方位角 ：x轴与经过x-y平面的平面的夹角，
//            event.values[2];Roll  方位角 ： y轴与经过x-y平面 的夹角
            log("onSensorChanged:" + event.sensor.getType());
            // The type code given to XYZData must match the branch in BESensorManager.take():
            // accelerometer 0, gravity 1, gyroscope 2, magnetic field 3, orientation 4 (x, y, z
            // become yaw, pitch, roll). Events from any other sensor type are ignored.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // For these sensor types, values[0], values[1] and values[2] are the x, y and z
                // components.
                float accelerometerX = event.values[0];
                float accelerometerY = event.values[1];
                float accelerometerZ = event.values[2];

                putAccelerationSensorData(new XYZData(0, accelerometerX, accelerometerY, accelerometerZ));

                log("\n 加速度 ");
                log("\n heading " + accelerometerX);
                log("\n pitch " + accelerometerY);
                log("\n roll " + accelerometerZ);
            }else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                float gravitySensorX = event.values[0];
                float gravitySensorY = event.values[1];
                float gravitySensorZ = event.values[2];
                putGravitySensorData(new XYZData(1, gravitySensorX, gravitySensorY, gravitySensorZ));

                log("\n 重力 ");
                log("\n heading " + gravitySensorX);
                log("\n pitch " + gravitySensorY);
                log("\n roll " + gravitySensorZ);
            }else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                float gyroSensorX = event.values[0];
                float gyroSensorY = event.values[1];
                float gyroSensorZ = event.values[2];

                putGyroSensorData(new XYZData(2, gyroSensorX, gyroSensorY, gyroSensorZ));

                log("\n 陀螺仪 ");
                log("\n heading " + gyroSensorX);
                log("\n pitch " + gyroSensorY);
                log("\n roll " + gyroSensorZ);
            }else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                float geomagneticSensorX = event.values[0];
                float geomagneticSensorY = event.values[1];
                float geomagneticSensorZ = event.values[2];

                putGeomagneticSensorData(new XYZData(3, geomagneticSensorX, geomagneticSensorY, geomagneticSensorZ));

                log("\n 地磁 ");
                log("\n heading " + geomagneticSensorX);
                log("\n pitch " + geomagneticSensorY);
                log("\n roll " + geomagneticSensorZ);
            }else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float yawAngle = event.values[0];
                float pitchAngle = event.values[1];
                float rollAngle = event.values[2];

                putAngleDatasData(new XYZData(4, yawAngle, pitchAngle, rollAngle));

                log("\n 方向");
                log("\n heading " + yawAngle);
                log("\n pitch " + pitchAngle);
                log("\n roll " + rollAngle);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }


    /**
     * A static switch shared by all instances; when it is false, log() writes nothing.
     */
    public static boolean PRINT_LOG = false;

    private void log(String logStr) {
        if (PRINT_LOG) {
            Log.i(TAG, logStr);
        }
    }
}
