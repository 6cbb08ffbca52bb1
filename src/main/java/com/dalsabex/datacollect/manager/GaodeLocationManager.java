/*
 * Wraps the AMap location client: init() configures continuous high-accuracy fixes every 2000 ms
 * with address lookup and attaches this object as the listener, after which startLocation() and
 * stopLocation() control the client. Each callback is forwarded first to the optional
 * OnLocationChanged listener, whatever its error code. Only successful fixes, with error code 0,
 * are copied into the GpsManager cache that take() reads.
 */
package com.dalsabex.datacollect.manager;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.neusoft.ssp.xiami.log.LG;

public class GaodeLocationManager extends GpsManager implements AMapLocationListener {

    private Context context;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    //声明mLocationClient对象
    public AMapLocationClient mLocationClient = null;

    /**
     * Must run before startLocation() or stopLocation(), which use mLocationClient without a null
     * check. The client receives the application context rather than the one passed in.
     */
    public void init(Context context) {

        this.context = context;
        mLocationOption = new com.amap.api.location.AMapLocationClientOption();
        mLocationOption.setLocationMode(com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Continuous mode with a 2000 ms interval, so callbacks keep arriving until
        // stopLocation().
        mLocationOption.setOnceLocation(false);
        mLocationOption.setInterval(2000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(mLocationOption);
    }


    public void startLocation() {
        LG.e("startLocation");
        mLocationClient.startLocation();
    }

    public void stopLocation() {
        LG.e("stopLocation");
        mLocationClient.stopLocation();
    }


    /**
     * A single listener slot: each setOnLocationChanged call replaces the previous listener, and
     * passing null turns forwarding off.
     */
    private OnLocationChanged onLocationChanged;

    /**
     * 定位结果回调
     *
     * @param amapLocation 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LG.e("amapLocation onLocationChanged");
        if (amapLocation != null) {

            // Forwarded before the error check, so the listener also sees failed fixes.
            if (onLocationChanged != null) {
                onLocationChanged.onLocationChanged(amapLocation);
            }

            LG.e("amapLocation errorCode:" + amapLocation.getErrorCode());

            if (amapLocation.getErrorCode() == 0) {

                //定位成功，缓存位置信息
                LG.e("amapLocation:" + amapLocation.toString());
                putMapData(amapLocation);

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }

        }
    }

    public void setOnLocationChanged(OnLocationChanged onLocationChanged) {
        this.onLocationChanged = onLocationChanged;
    }

    public interface OnLocationChanged {
        void onLocationChanged(AMapLocation aMapLocation);
    }

}
