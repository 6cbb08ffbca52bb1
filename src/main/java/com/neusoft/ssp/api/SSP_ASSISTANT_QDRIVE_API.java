/*
 * Decodes the car's requests for this app id into single listener calls, and encodes the service's
 * answers with SSPProtocol. onRecvRequest upper-cases the function id, decodes the first datum
 * with that function's format and type-checks each value; a failed check drops the request with no
 * reply. Callbacks that take the request handle let the listener answer later through replyTo,
 * which reuses the handle's function and flow ids, while pushes use flow id 0 and a fixed function
 * id.
 */
package com.neusoft.ssp.api;

import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The assistant's own commands: link state, head-unit info, the phone's app list, icons and car
 * packages, app and navigation mirrors. Requests whose handle carries values: APP_OPEN, NAVI_ON
 * and APP_FILE ("s" app id under "appId"), APP_ICON (array of app ids under "appIdList").
 */
public class SSP_ASSISTANT_QDRIVE_API extends SSP_API {

	/**
	 * Passed to SSP_API; startWork attaches under it, and every reply and push carries it as the
	 * app id.
	 */
	private static final String QDRIVE_APP_ID = "ASSISTANT_QDRIVE";

	/** Item tuples: the old list carries no protocol id and style. */
	private static final String ITEM = "(ssssi)";
	/**
	 * ITEM's fields with protocalID inserted before typeSspOrMl and style appended; item() passes
	 * its arguments in exactly this order.
	 */
	private static final String NEW_ITEM = "(sssssii)";

	/**
	 * Null until setListener is called; onRecvRequest ignores every request while it is null.
	 */
	private ASSISTANT_QDRIVE_RequestListener listener;

	private String allServiceName;

	private SSP_ASSISTANT_QDRIVE_API(String appID) {
		super(appID);
	}

	/**
	 * The instance is built once, when this call first loads APIHandler.
	 */
	public static SSP_ASSISTANT_QDRIVE_API getInstance() {
		return APIHandler.api;
	}

	public void setListener(ASSISTANT_QDRIVE_RequestListener listener) {
		this.listener = listener;
	}

	public void setAllServiceName(String name) {
		this.allServiceName = name;
	}

	public AppInfoItem appInfoItemNew() {
		return new AppInfoItem();
	}

	@Override
	protected void onRecvRequest(String appID, String funcID, int flowID, String[] datas) {
		// A null appID or funcID also drops the request, since funcID is upper-cased next.
		if (listener == null || appID == null || funcID == null) {
			return;
		}
		// Built before dispatch, so even requests without values hand the listener funcID and
		// flowID for a later reply.
		Hashtable<String, Object> map = request(funcID, flowID);
		// Matching ignores case, so "app_open" dispatches like "APP_OPEN"; the handle and
		// notifyAuth keep the car's own spelling in funcID.
		String func = funcID.toUpperCase(Locale.ROOT);
		if (func.equals("APP_OPEN") || func.equals("NAVI_ON") || func.equals("APP_FILE")) {
			// decode reads only datas[0] and gives null for null or empty datas, so a request with
			// no datum is dropped here.
			Object[] objs = decode(datas, "s");
			if (objs == null || !(objs[0] instanceof String)) {
				return;
			}
			map.put("appId", objs[0]);
			if (func.equals("APP_OPEN")) {
				listener.notifyAppOpen(map);
			} else if (func.equals("NAVI_ON")) {
				listener.notifyNaviOn(map);
			} else {
				listener.notifyAppFileToCar(map);
			}
		} else if (func.equals("APP_ICON")) {
			Object[] objs = decode(datas, "v");
			// toStrings gives null when the value is not a list or any element is not a String, so
			// one bad id drops the whole request.
			List<String> ids = objs == null ? null : toStrings(objs[0]);
			if (ids == null) {
				return;
			}
			map.put("appIdList", ids);
			listener.notifyAppIconToCar(map);
		} else if (func.equals("LINK_SUCCESS")) {
			// The platform string is optional: a missing or non-string value falls back to the
			// no-argument callback and does not drop the request.
			Object[] objs = decode(datas, "s");
			if (objs != null && objs[0] instanceof String) {
				listener.notifyLinkSuccess((String) objs[0]);
			} else {
				listener.notifyLinkSuccess();
			}
		} else if (func.equals("HUINFO")) {
			Object[] objs = decode(datas, "(sssss)");
			// All five values must be strings; otherwise notifyHUINFO is not called.
			if (objs != null && allStrings(objs)) {
				listener.notifyHUINFO((String) objs[0], (String) objs[1], (String) objs[2], (String) objs[3],
						(String) objs[4]);
			}
		} else if (func.equals("AUTH") || func.equals("PLAYFORM")) {
			// AUTH and PLAYFORM share one three-string format; AUTH receives funcID and appID
			// instead of the handle, and PLAYFORM receives the handle itself.
			Object[] objs = decode(datas, "(sss)");
			if (objs != null && allStrings(objs)) {
				if (func.equals("AUTH")) {
					listener.notifyAuth((String) objs[0], (String) objs[1], funcID, (String) objs[2], appID);
				} else {
					listener.notifyPlayform(map, (String) objs[0], (String) objs[1], (String) objs[2]);
				}
			}
		} else if (func.equals("MIRROR_QDRIVE")) {
			Object[] objs = decode(datas, "i");
			if (objs != null && objs[0] instanceof Integer) {
				listener.notifyMIRROR_QDRIVE(map, (Integer) objs[0]);
			}
		} else if (func.equals("UPLOAD_LOGFILES_RSP")) {
			Object[] objs = decode(datas, "(ii)");
			if (objs != null && objs[0] instanceof Integer && objs[1] instanceof Integer) {
				listener.notifyUploadLogfilesRsp(map, appID, (Integer) objs[0], (Integer) objs[1], funcID);
			}
		} else {
			notifyPlain(func, map, appID, funcID, flowID);
		}
	}

	/** The requests that carry no values. */
	private void notifyPlain(String func, Hashtable<String, Object> map, String appID, String funcID, int flowID) {
		// Function ids matched by none of these branches are ignored. LINK_WAIT, LINK_ERROR and
		// PHONE_DATA get no handle, so their callbacks have nothing to pass to replyTo.
		if (func.equals("LINK_WAIT")) {
			listener.notifyLinkWait();
		} else if (func.equals("LINK_ERROR")) {
			listener.notifyLinkError();
		} else if (func.equals("PHONE_DATA")) {
			listener.notifyPhoneData();
		} else if (func.equals("UPLOAD_LOGFILES_READY")) {
			// This callback gets the handle and also appID, funcID and flowID as separate
			// arguments.
			listener.notifyUploadLogfilesReady(map, appID, funcID, flowID);
		} else if (func.equals("CONNECT_BACK")) {
			listener.notifyConnectBack(map);
		} else if (func.equals("CONNECT_QUIT")) {
			listener.notifyConnectQuit(map);
		} else if (func.equals("CONNECT_EXIT")) {
			listener.notifyConnectExit(map);
		} else if (func.equals("NAVI_OFF")) {
			listener.notifyNaviOff(map);
		} else if (func.equals("WIFI_ADDRESS")) {
			listener.notifyWifiAddress(map);
		} else if (func.equals("SSP_HOME")) {
			listener.notifySSPHome(map);
		} else if (func.equals("VEHICLEINFO")) {
			listener.notifyVEHICLEINFO(map);
		} else if (func.equals("APP_INFO_LIST")) {
			listener.notifyAppInfoList(map);
		} else if (func.equals("NEW_APP_INFO_LIST")) {
			listener.notifyNewAppInfoList(map);
		} else if (func.equals("APP_CAR_INFO_LIST")) {
			listener.notifyAppCarInfoList(map);
		} else if (func.equals("APP_MLINK_CLOSE")) {
			listener.notifyAppMlinkClose(map);
		} else if (func.equals("BT_DISCONNECT")) {
			listener.notifyBTDisconnect(map);
		} else if (func.equals("SPINFO_REQ")) {
			listener.notifySPINFO_REQ(map);
		} else if (func.equals("PIRACY")) {
			listener.notifyCarToPhonePiracy(map);
		} else if (func.equals("VR_SWITCH")) {
			listener.notifyVRSwitch(map);
		} else if (func.equals("ASSISTANT_STATE")) {
			listener.notifyASSISTANT_STATE(map);
		}
	}

	private static boolean allStrings(Object[] objs) {
		for (Object o : objs) {
			if (!(o instanceof String)) {
				return false;
			}
		}
		return true;
	}

	/** [result, count, [item…]] */
	public void replyAppList(Object requestMsg, int result, List<AppInfoItem> list) {
		// A null list is sent as count 0 with an empty array; otherwise count is list.size(), so
		// three items give (result, 3, [three tuples]).
		replyTo(requestMsg, encode("(iiv)", result, list == null ? 0 : list.size(), items(list, false)));
	}

	public void replyNewAppList(Object requestMsg, int result, List<AppInfoItem> list) {
		replyTo(requestMsg, encode("(iiv)", result, list == null ? 0 : list.size(), items(list, true)));
	}

	/** Push: the app left the foreground. */
	public void replyAppExitToCar(String appId) {
		// push uses flow id 0 and the fixed function id APP_EXIT, not the ids of any request.
		push("APP_EXIT", encode("s", appId));
	}

	public void sendNaviClose(String appId) {
		push("NAVI_CLOSE", encode("s", appId));
	}

	public void replyNaviOpenStateToCar(Object requestMsg, int state) {
		replyTo(requestMsg, encode("i", state));
	}

	public void replyAppOpenStateToCar(Object requestMsg, int state) {
		replyTo(requestMsg, encode("i", state));
	}

	/** Push: [result, state (0 removed, 1 installed), item]. */
	public void replyAppModifyStateToCar(int result, int state, AppInfoItem item) {
		push("APP_MODIFY", encode("(iiv)", result, state, item(item, false)));
	}

	public void replyNewAppModifyStateToCar(int result, int state, AppInfoItem item) {
		push("NEW_APP_MODIFY", encode("(iiv)", result, state, item(item, true)));
	}

	/** [count, [(app id, 0 or 1 for no icon, Base64 PNG)…]] */
	public void replyAppIconToCar(Object requestMsg, List<String> appIds, List<String> pngs) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle array = protocol.sspDataNewArrayType();
		for (int i = 0; i < appIds.size(); i++) {
			// appIds and pngs are paired by index, so pngs must hold at least appIds.size()
			// entries.
			String png = pngs.get(i);
			// The flag is 1 when the PNG is null or empty and 0 otherwise, and a null PNG is sent
			// as empty text, for example ("a1", 1, "").
			protocol.dataAddArrayType(array, protocol.sspDataNewBaseType("(sis)", appIds.get(i),
					png == null || png.isEmpty() ? 1 : 0, png == null ? "" : png));
		}
		replyTo(requestMsg, encode("(iv)", appIds.size(), array));
	}

	/** [result, app id, file name, Base64 bytes] */
	public void replyAppFileToCar(Object requestMsg, String appId, String fileName, int result, String data) {
		// The frame puts result first, although it is the fourth parameter.
		replyTo(requestMsg, encode("(isss)", result, appId, fileName, data));
	}

	private static Handle items(List<AppInfoItem> list, boolean isNew) {
		Handle array = SSPProtocol.getInstance().sspDataNewArrayType();
		if (list != null) {
			for (AppInfoItem item : list) {
				SSPProtocol.getInstance().dataAddArrayType(array, item(item, isNew));
			}
		}
		return array;
	}

	private static Handle item(AppInfoItem item, boolean isNew) {
		// isNew chooses between the seven-field NEW_ITEM tuple and the five-field ITEM tuple; the
		// item itself must be non-null.
		if (isNew) {
			return SSPProtocol.getInstance().sspDataNewBaseType(NEW_ITEM, item.appId, item.appName, item.exeFileName,
					item.version, item.protocalID, item.typeSspOrMl, item.style);
		}
		return SSPProtocol.getInstance().sspDataNewBaseType(ITEM, item.appId, item.appName, item.exeFileName,
				item.version, item.typeSspOrMl);
	}

	private static class APIHandler {
		private static SSP_ASSISTANT_QDRIVE_API api = new SSP_ASSISTANT_QDRIVE_API(QDRIVE_APP_ID);
	}
}
