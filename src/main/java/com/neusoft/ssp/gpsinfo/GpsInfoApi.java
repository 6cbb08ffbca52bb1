package com.neusoft.ssp.gpsinfo;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Singleton that reads the last known fix, subscribes to location updates and hands each fix to
 * the registered listener as a GpsInfoAssis. All state lives in static fields, so context,
 * listener and latest fix are shared process-wide.
 */
public class GpsInfoApi 
{
	private static GpsInfoApi instance;

	private static Context context;

	private static GpsInfoAssis gpsInfo;

	private static GpsInfoListener gpsInfoListener;

	private static LocationManager manager;

	private final GpsLocationListener locationListener = new GpsLocationListener();

	public GpsInfoListener getGpsInfoListener() 
	{
		return gpsInfoListener;
	}

	public void setGpsInfoListener(GpsInfoListener gpsInfoListener)
	{
		// Setting a listener also starts location requests, replacing any earlier registration of
		// the single GpsLocationListener with the LocationManager.
		this.gpsInfoListener = gpsInfoListener;
		setGpsInfo();
	}

	private GpsInfoApi(Context context)
	{
		super();
		this.context = context;
	}

	public static GpsInfoApi getInstance(Context context)
	{
		if(instance == null)
		{
			synchronized (GpsInfoApi.class)
			{
				if(instance == null)
				{
					// Only the first caller's context is kept; contexts passed on later calls are
					// ignored.
					instance = new GpsInfoApi(context);
				}
			}
		}
		return instance;
	}

	public void setGpsInfo()
	{

		// 启动服务，加载位置提供者
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		manager.removeUpdates(locationListener);

		Location location = null;

		// 查看网络定位是否可用
		if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
		{
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); // 获得坐标

			printGpsLocation(location);

			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0f, locationListener);
		}else 
		{
			// 网络定位不可用时使用GPS
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER); // 获得坐标

			printGpsLocation(location);

			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0f, locationListener);
		}

	}

	private  class GpsLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location)
		{


			// gpsInfo is rebuilt before the listener is notified, so the listener always sees the
			// fix from this callback.
			printGpsLocation(location);

			gpsInfoListener.notifyGpsInfoSituation(gpsInfo);

			// 如果位置改变打印坐标
			Log.i("devuser", "onLocationChanged : " + gpsInfo.toString());

		}

		@Override
		public void onProviderDisabled(String provider)
		{
			Log.i("devuser", "ProviderDisabled : " + provider);
		}

		@Override
		public void onProviderEnabled(String provider) 
		{
			Log.i("devuser", "ProviderEnabled : " + provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
			Log.i("devuser", "StatusChanged : " + provider + status);

		}

	};

	public void printGpsLocation(Location location)
	{

		// A null location, such as no last known fix, leaves the previous gpsInfo in place.
		if(location!=null)
		{
			gpsInfo = new GpsInfoAssis();

			gpsInfo.setCarID(getUseID());
			gpsInfo.setSupplierID("");
			gpsInfo.setUpTime(Long.toString(location.getTime()));
			gpsInfo.setLon(Double.toString(location.getLongitude()));
			gpsInfo.setLat(Double.toString(location.getLatitude()));
			gpsInfo.setSpeed(Float.toString(location.getSpeed()));
			gpsInfo.setDirection(Float.toString(location.getBearing()));
			gpsInfo.setDeviceState("");
			gpsInfo.setHeight(Double.toString(location.getAltitude()));
			gpsInfo.setSatelliteData("");
			gpsInfo.setMobileLocation("");
			gpsInfo.setMobileCell("");


		}

	}

	/**
	 * The ID is the MD5 of IMEI, then "35" plus 13 digits, then Android ID, WLAN MAC and Bluetooth
	 * MAC, all joined. Each of the 13 digits is a Build field's length mod 10; for example, a
	 * BOARD of length 12 gives "2". The result is 32 uppercase hex characters.
	 */
	public static String getUseID()
	{
		String strName="";

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String IMEI = tm.getDeviceId(); 

		/** 手机的硬件信息 **/ 
		String Hard= "" + Build.BOARD.length()%10 + Build.BRAND.length()%10 + Build.CPU_ABI.length()%10 
				+ Build.DEVICE.length()%10 + Build.DISPLAY.length()%10 + Build.HOST.length()%10 
				+ Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 
				+ Build.PRODUCT.length()%10 + Build.TAGS.length()%10 + Build.TYPE.length()%10 
				+ Build.USER.length()%10; //13位
		String SystemInfo ="35" + Hard;


		String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		String m_szWLANMAC = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();

		BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // Local Bluetooth adapter

		String m_szBTMAC = m_BluetoothAdapter != null ? m_BluetoothAdapter.getAddress() : "";

		String m_szLongID = IMEI + SystemInfo + m_szAndroidID + m_szWLANMAC + m_szBTMAC;

		MessageDigest m = null;

		try {

			m = MessageDigest.getInstance("MD5");

		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();

		}

		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());

		byte p_md5Data[] = m.digest();

		String m_szUniqueID = new String();

		for (int i = 0; i < p_md5Data.length; i++) {

			int b = (0xFF & p_md5Data[i]);

			// Pads bytes below 0x10 so each byte gives two hex digits; for example, 0x0A becomes
			// "0a", then "0A" after upper-casing.
			if (b <= 0xF)

			{
				m_szUniqueID += "0";

			}

			m_szUniqueID += Integer.toHexString(b);

		}

		return m_szUniqueID.toUpperCase();

	}


}
