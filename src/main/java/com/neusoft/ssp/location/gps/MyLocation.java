/*
 * Wraps the AMap location client as a lazily created singleton that reports single fixes to
 * listeners. The constructor configures high-accuracy mode with a 1000 ms interval and starts
 * locating at once; MyLocationListenner receives each result, passes city, coordinates and a
 * formatted time first to the one LocationListener and then to every registered ClientListener,
 * and then stops the client. getGps starts it again to obtain the next fix.
 */
package com.neusoft.ssp.location.gps;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 高德定位封装
 */
public class MyLocation {

	String time = "";
	long longTime = 0;
	/***** 定位相关 ******/
	AMapLocationClient mLocClient;
	
	public MyLocationListenner myListener;
	protected Vibrator mVibrator01;
	private List<ClientListener> mcliLisList;
	private LocationListener mLocLis;
	protected Context context;
	// 定位有关参数
	int locType = 0;
	double latitude = 0.0; // 纬度
	double longitude = 0.0; // 经度
	float radius = 0.0f;
	float speed = 0.0f;
	int satelliteNumber = 0;
	String province = "";
	String city = "";
	String district = "";
	String addrStr = "";

	String version = "";
	private static MyLocation myLocation;

	public static MyLocation getInstance(Context context) {
		if(myLocation==null){
			myLocation = new MyLocation(context);
		}
		return myLocation;
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static MyLocation getInstance() {
		return myLocation ;
	}

	private MyLocation(Context context) {
		if (myLocation != null)
			return;
		this.context = context;
		mcliLisList = new ArrayList<ClientListener>();
		AMapLocationClientOption option = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		option.setInterval(1000);
		//设置是否优先返回GPS定位结果
		option.setGpsFirst(false);
		// The client gets the application context, while the context field keeps the one passed
		// in.
		mLocClient = new AMapLocationClient(context.getApplicationContext());
		myListener = new MyLocationListenner();
		mLocClient.setLocationListener(myListener);
		//给定位客户端对象设置定位参数
		mLocClient.setLocationOption(option);
		//启动定位
		mLocClient.startLocation();
		
	}

	public void setLocationListener(LocationListener alis) {
		this.mLocLis = alis;
	}

	public void setClientListener(ClientListener cliLis) {
		if (mcliLisList != null && cliLis != null) {
			// This class offers no way to remove a listener, and adding the same one twice has it
			// called twice per fix.
			mcliLisList.add(cliLis);
		}
	}

	protected AMapLocationClient getLocationClient() {
		return mLocClient;
	}

	private String mData;

	protected void logMsg(String str) {
		try {
			mData = str;
			Log.e("locSDK--info", mData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyLocationListenner implements AMapLocationListener  {
		
		@Override
		public void onLocationChanged(AMapLocation location) {
			Log.e("DTQ", "-----------------------------");
		    if (null == location) {
				Log.e("DTQ", "----------1111111-------------------");
		        return;
		    }
			// Fixes with a zero or negative latitude or longitude are dropped without stopping the
			// client, so the next result is checked again; this also drops any position south of
			// the equator or west of Greenwich.
			if (location.getLatitude()<=0||location.getLongitude()<=0) {
				Log.e("DTQ", "--------------22222---------------"+location.getLatitude()+location.getLongitude());
				return;
			}
		    
			
			Log.e("DTQ", "--------------3333---------------"+location.getLatitude()+location.getLongitude());
			Log.e("DTQ", "--------------3333---------------city"+location.getCity());
		    Date date=new Date(location.getTime());
		    // Formats the fix time as yyyy-MM-dd HH:mm:ss in the device's default time zone, the
		    // form MainsActivity splits on dashes.
		    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定义时间格式
			String dt=sdf.format(date);//生成时间
			Log.e("DTQ", "--------------3333---------------dt"+dt);
			if (mLocLis != null) {
				mLocLis.onGetLocation(location.getCity());
				mLocLis.onGetLocLat(location.getLatitude(),
						location.getLongitude());
				mLocLis.onGetLocTime(dt);
			}

			if (mcliLisList != null && mcliLisList.size() > 0) {
				for (ClientListener cliLis : mcliLisList) {
					cliLis.onGetLocation(location.getCity());
					cliLis.onGetLocLat(location.getLatitude(),
							location.getLongitude());
					cliLis.onGetLocTime(dt);
				}
			}
		    
		    // Stopping after the first accepted fix means each startLocation, whether from the
		    // constructor or from getGps, yields at most one delivery.
		    mLocClient.stopLocation();
		}
	}

	public void getGps() {
		mLocClient.startLocation();
	}
}
