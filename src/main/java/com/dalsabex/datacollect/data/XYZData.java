package com.dalsabex.datacollect.data;

/**
 * One sensor sample: type 0 acceleration, 1 gravity, 2 gyro, 3 geomagnetic, 4 angle.
 */
public class XYZData {
    public int type;
    public float x;
    public float y;
    public float z;

    public XYZData(int type, float x, float y, float z) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
