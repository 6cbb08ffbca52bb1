/*
 * Handles the main link channel with a car on Android. A process-wide singleton receives requests
 * in onRecvRequest, dispatches them by function id, and answers with replay messages built by
 * DataParser. Link and platform notices go to the registered MAIN_RequestListener. A compare
 * request checks the car's Bluetooth address against devices connected over A2DP, polling every
 * 250 ms from short-lived threads until A2DP is ready; a request counter lets a newer compare
 * cancel older pending polls. It also reports this device's own Bluetooth address, with fallbacks
 * chosen by Android version.
 */
package com.neusoft.ssp.api;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.neusoft.parse.DataParser;
import com.neusoft.ssp.protocol.SSPProtocol;
import com.neusoft.ssp.weather.api.Log;

import java.util.Hashtable;
import java.util.List;

import net.vidageek.mirror.dsl.Mirror;

public class SSP_MAIN_API extends SSP_API {

	private MAIN_RequestListener main_listener;

	private static final String TAG = "SSP_MAIN_API_x64";

	private static final String MAIN_APP_ID = "SSPMAIN";

	private static final String BTADDRESS = "BTADDRESS";
	private static final String COMPAREBTADRESS = "CARBTADDRESS";

	private static final String COMPARE_RES_OK = "COMPARE_OK";
	private static final String COMPARE_RES_ERROR = "COMPARE_ERROR";

	private static final String LINK_SUCCESS = "LINK_SUCCESS";
	private static final String PLATFORM = "PLATFORM";

	private static final String LINK_WAIT = "LINK_WAIT";
	private static final String LINK_ERROR = "LINK_ERROR";

	/**
	 * The default adapter may be null on hardware without Bluetooth; then the proxy request and
	 * the A2DP state check are skipped.
	 */
	BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Set and cleared by the profile listener below while holding the instance lock. It stays null
	 * until the system delivers the proxy asynchronously after setBTListener.
	 */
	BluetoothA2dp a2dp;
	/**
	 * Counts retries for the current compare. It restarts at each new request and at every final
	 * answer.
	 */
	private int btConnectingTimes = 0;
	/**
	 * Incremented on each compare request; a pending retry thread proceeds only if the value still
	 * equals the one it captured.
	 */
	private int compareRequestId = 0;
	/**
	 * Becomes true only when getProfileProxy reports success, so a failed request is tried again
	 * on the next getInstance call.
	 */
	private boolean proxyRequested = false;

	BluetoothProfile.ServiceListener profile = new BluetoothProfile.ServiceListener() {
		public void onServiceDisconnected(int profile) {
			Log.e(COMPAREBTADRESS, "disconnected");
			synchronized (SSP_MAIN_API.this) {
				a2dp = null;
			}
		}

		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			Log.e(COMPAREBTADRESS, "connected");
			synchronized (SSP_MAIN_API.this) {
				a2dp = (BluetoothA2dp) proxy;
			}
		}
	};

	/**
	 * Holder idiom: the singleton is built on first access to APIHandler, which happens in the
	 * first getInstance call, and class initialization guarantees a single instance.
	 */
	private static class APIHandler {
		private static SSP_MAIN_API api = new SSP_MAIN_API(MAIN_APP_ID);
	}

	private SSP_MAIN_API(String appID) {
		super(appID);
	}

	/**
	 * Each call replaces the stored context and asks for the A2DP proxy if it has not yet been
	 * granted.
	 */
	public static SSP_MAIN_API getInstance(Context context) {
		SSP_MAIN_API api = APIHandler.api;
		api.setContext(context);
		api.setBTListener();
		return api;
	}

	public void setListener(MAIN_RequestListener listener) {
		this.main_listener = listener;
	}

	private void setBTListener() {
		if (!proxyRequested && mAdapter != null) {
			proxyRequested = mAdapter.getProfileProxy(context.getApplicationContext(), profile, BluetoothProfile.A2DP);
		}
	}

	@Override
	protected void onRecvRequest(String appId, String funcId, int flowId, String[] datas) {
		Log.v("xy", "ccccc->datas:" + datas.length);
		for (int i = 0; i < datas.length; i++) {
			Log.v("xy", "ccccc->datas:" + i + ":" + datas[i]);
		}

		Log.v("xy", "ccccc->appID:" + appId);
		Log.v("xy", "ccccc->funcID:" + funcId);
		Log.v("xy", "ccccc->flowID:" + flowId);
		if (appId == null || funcId == null) {
			return;
		}
		Log.v("xy", "if..................");
		Hashtable<String, Object> statusTable = new Hashtable<String, Object>();
		statusTable.put("funcID", funcId);
		statusTable.put("flowID", flowId);

		// Function ids are compared case-insensitively; an id that matches none of the branches is
		// ignored.
		if (funcId.equalsIgnoreCase(COMPAREBTADRESS)) {
			Log.v("xy", "sspLib COMPAREBTADRESS........start");
			if (datas != null) {
				String paramteters = datas[0];
				SSPProtocol sspProtocol = SSPProtocol.getInstance();
				Object[] objs = null;

				// Format "s" extracts one string parameter, and its first element is taken as the
				// car's address.
				objs = sspProtocol.sspDataGetBaseType_x64(paramteters, "s");

				if (objs != null) {
					Log.v("xy", "objs.len:" + objs.length);
					Object obj = objs[0];
					if (obj instanceof String) {
						String address = (String) obj;

						// Bumping the id under the instance lock invalidates retry threads left
						// from an earlier compare. Resetting the counter gives the new address its
						// full set of attempts.
						synchronized (this) {
							compareRequestId++;
							btConnectingTimes = 0;
							compareBTAddress(address);
						}
					}
				}
			}
			Log.v("xy", "sspLib COMPAREBTADRESS........end");
		} else if (funcId.equalsIgnoreCase(BTADDRESS)) {
			Log.e("homejo", "sspLib bt address........start");
			replyCarBTAddress(flowId);
			Log.e("homejo", "sspLib bt addresst........end");
		} else if (funcId.equalsIgnoreCase(LINK_SUCCESS)) {

			Log.v("xy", "sspLib LINK_SUCCESS........start");
			// Parse errors are caught here, and a missing or non-string parameter falls through to
			// the no-argument notifyLinkSuccess. On success the early return skips that fallback
			// and the end log.
			if (datas != null && datas.length > 0) {
				String paramteters = datas[0];
				SSPProtocol sspProtocol = SSPProtocol.getInstance();
				Object[] objs = null;
				try {
					objs = sspProtocol.sspDataGetBaseType_x64(paramteters, "s");

					if (objs != null) {
						Log.v("xy", "objs.len:" + objs.length);
						Object obj = objs[0];
						if (obj instanceof String) {
							String platform = (String) obj;

							main_listener.notifyLinkSuccess(platform);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			main_listener.notifyLinkSuccess();
			Log.v("xy", "sspLib LINK_SUCCESS........end");

		} else if (funcId.equalsIgnoreCase(PLATFORM)) {

			Log.v("xy", "sspLib PLATFORM........start");
			if (datas != null) {
				String paramteters = datas[0];
				SSPProtocol sspProtocol = SSPProtocol.getInstance();
				Object[] objs = null;

				objs = sspProtocol.sspDataGetBaseType_x64(paramteters, "s");

				if (objs != null) {
					Log.v("xy", "objs.len:" + objs.length);
					Object obj = objs[0];
					if (obj instanceof String) {
						String platform = (String) obj;

						main_listener.notifyPlatform(platform);
					}
				}
			}
			Log.v("xy", "sspLib PLATFORM........end");

		} else if (funcId.equalsIgnoreCase(LINK_WAIT)) {
			Log.v("xy", "sspLib LINK_WAIT........end");
			main_listener.notifyLinkWait();
			Log.v("xy", "sspLib LINK_WAIT........end");

		} else if (funcId.equalsIgnoreCase(LINK_ERROR)) {
			Log.v("xy", "sspLib LINK_ERROR........end");
			main_listener.notifyLinkError();
			Log.v("xy", "sspLib LINK_ERROR........end");

		}

	}

	/**
	 * Runs under the instance lock, also when re-entered from a retry thread. Until A2DP reports
	 * connected and lists at least one device, it schedules another attempt 250 ms later. If it is
	 * never ready, the 13th call finds the counter at 12 (about 3 s of retries) and answers with
	 * the compare error. Otherwise it answers OK on the first connected device whose uppercased
	 * address equals the car's, and error if none matches or no proxy is bound.
	 */
	private synchronized void compareBTAddress(String CarBTAddress) {

		if (btConnectingTimes >= 12) {
			btConnectingTimes = 0;
			Log.e(COMPAREBTADRESS, "error:connecting timeout");
			replyCompareError();
			return;
		}

		if (mAdapter != null) {
			int state = mAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			Log.e(COMPAREBTADRESS, "bt STATE_CONNECTING:" + state);
			// Only STATE_CONNECTED passes this check; every other state leads to a retry rather
			// than a failure.
			if (state == BluetoothProfile.STATE_DISCONNECTED || state == BluetoothProfile.STATE_CONNECTING || state == BluetoothProfile.STATE_DISCONNECTING) {
				// A2DP尚未连接，等待250ms后重试
				btConnectingTimes++;
				Thread btThread = new Thread(new compareBTThread(CarBTAddress));
				btThread.start();
				return;
			}
		}
		// The proxy is null if the service has not connected yet or has disconnected; that ends
		// the compare with an error rather than a retry.
		if (a2dp != null) {
			String liveAddress = null;

			// 通过a2dp获取已连接的设备
			List<BluetoothDevice> devices = a2dp.getConnectedDevices();
			int length = devices.size();
			Log.e(COMPAREBTADRESS, "bt devices length:" + length);
			if (length == 0) {
				btConnectingTimes++;
				Thread btThread = new Thread(new compareBTThread(CarBTAddress));
				btThread.start();
				Log.e(COMPAREBTADRESS, "waiting bt devices");
				return;
			}

			for (BluetoothDevice device : devices) {
				if (device == null) {
					Log.e(COMPAREBTADRESS, "error: no device");
					continue;
				}
				liveAddress = device.getAddress();
				if (liveAddress != null) {
					liveAddress = liveAddress.toUpperCase();
					Log.e(COMPAREBTADRESS, "connected car Address:" + liveAddress);
				}

				// Both sides are uppercased, so an address sent in lowercase hex still matches the
				// adapter's form.
				if (CarBTAddress != null) {
					CarBTAddress = CarBTAddress.toUpperCase();
					Log.e(COMPAREBTADRESS, "from car Address:" + CarBTAddress);
				}

				if (liveAddress != null && liveAddress.equals(CarBTAddress)) {
					Log.e(COMPAREBTADRESS, "ok");
					replyCompareOK();
					btConnectingTimes = 0;
					return;
				}
			}
			Log.e(COMPAREBTADRESS, "error: not same");
			replyCompareError();
		} else {
			Log.e(COMPAREBTADRESS, "error:disconnect");
			replyCompareError();
		}
		// Reached after a mismatch or a missing proxy; a match returns early after resetting the
		// counter itself.
		btConnectingTimes = 0;
	}

	/**
	 * Below API 23 (Android 6.0) the adapter address is read directly, with reflection as a
	 * fallback when it is null. From 23 on, reflection comes first and then the secure setting,
	 * and without a context an empty string is sent. A null result is replaced by a fixed
	 * zero-filled address, and the reply echoes the request's flowId.
	 */
	public void replyCarBTAddress(int flowId) {
		String btAddress;
		if (getAndroidSDKVersion() < 23) {
			btAddress = mAdapter.getAddress();
			if (btAddress == null) {
				btAddress = getBtAddressViaReflection();
			}

			Log.e("SSP_MAIN_API", "BT ADDRESS get not at Android6.0");

		} else {
			if (context != null){
				btAddress = getBtAddressViaReflection();
				if (btAddress == null) {
					btAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
				}
				Log.e("SSP_MAIN_API", "BT ADDRESS get at Android6.0");
			} else {
				btAddress = "";
			}

		}
		Log.e("SSP_MAIN_API", "BT ADDRESS:" + btAddress);

		replay(DataParser.createData(flowId, MAIN_APP_ID, btAddress == null ? "00:00:00:00:00:00" : btAddress));
	}

	/**
	 * Compare answers always carry flow id 0 rather than the flow id of the request that triggered
	 * them.
	 */
	public void replyCompareOK() {
		Log.e("SSP_MAIN_API", "Car BT ADDRESS: OK");
		replay(DataParser.createData(0, MAIN_APP_ID, COMPARE_RES_OK));
	}

	public void replyCompareError() {
		Log.e("SSP_MAIN_API", "Car BT ADDRESS: Error");
		replay(DataParser.createData(0, MAIN_APP_ID, COMPARE_RES_ERROR));
	}

	public static int getAndroidSDKVersion() {

		int version = Build.VERSION.SDK_INT;

		return version;

	}

	/**
	 * Captures compareRequestId when constructed, which happens inside the locked
	 * compareBTAddress, so the id belongs to the compare that scheduled it.
	 */
	class compareBTThread implements Runnable {

		String btAdd = "";
		int requestId = compareRequestId;

		public compareBTThread(String btAdd) {
			super();
			this.btAdd = btAdd;
		}

		/**
		 * Waits 250 ms without holding the lock, then retries only if no newer compare request has
		 * arrived; an interrupt just cuts the wait short.
		 */
		public void run() {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (SSP_MAIN_API.this) {
				if (requestId == compareRequestId) {
					compareBTAddress(btAdd);
				}
			}
		}
	}

	/**
	 * 通过反射获得蓝牙地址
	 * 
	 * @return 蓝牙地址
	 */
	public String getBtAddressViaReflection() {
		// Reads the adapter's private mService field and calls its getAddress through the Mirror
		// reflection library. It returns null when the adapter or the service is missing, when the
		// call yields no String, or when the call throws.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			return null;
		}
		Object bluetoothManagerService = new Mirror().on(mBluetoothAdapter).get().field("mService");
		if (bluetoothManagerService == null) {
			Log.w(TAG, "couldn't find bluetoothManagerService");
			return null;
		}
		try {
			Object address = new Mirror().on(bluetoothManagerService).invoke().method("getAddress").withoutArgs();
			if (address != null && address instanceof String) {
				Log.w(TAG,
						"using reflection to get the BT MAC address: " + address);
				return (String) address;
			} else {
				Log.w(TAG, "using reflection to get the BT MAC address: == null ");
			}
		} catch (Exception e) {
			Log.e(TAG,
					"SSP_MAIN_API getBtAddressViaReflection exception:" + e.toString());
		}
		return null;
	}
}
