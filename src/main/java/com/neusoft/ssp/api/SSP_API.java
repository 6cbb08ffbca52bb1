package com.neusoft.ssp.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.neusoft.hclink.aoa.SSPLink;
import com.neusoft.parse.DataParser;
import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One app of the SSP protocol: the car's requests for its app id arrive, already split into
 * function id, flow id and data, in onRecvRequest once startWork() has attached it to the link;
 * replay() sends a reply frame to the car.
 */
public abstract class SSP_API {

	private final String appID;

	protected Context context;

	protected SSP_API(String appID) {
		this.appID = appID;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** Attaches this app to the link; the car's requests start arriving. */
	public boolean startWork() {
		SSPLink.attach(appID, new SSPLink.Receiver() {
			@Override
			public void onRequest(String appID, String funcID, int flowID, String[] datas) {
				onRecvRequest(appID, funcID, flowID, datas);
			}
		});
		return true;
	}

	protected abstract void onRecvRequest(String appID, String funcID, int flowID, String[] datas);

	protected void replay(String data) {
		SSPLink.send(data);
	}

	/** The encoded text of a value made by SSPProtocol (format and args as sspDataNewBaseType). */
	protected static String encode(String format, Object... args) {
		SSPProtocol protocol = SSPProtocol.getInstance();
		Handle h = protocol.sspDataNewBaseType(format, args);
		String str = protocol.getStr(h);
		protocol.sspDataRelease(h);
		return str;
	}

	/** The values of one encoded request datum by format; null when it does not decode. */
	protected static Object[] decode(String[] datas, String format) {
		if (datas == null || datas.length == 0) {
			return null;
		}
		return SSPProtocol.getInstance().sspDataGetBaseType_x64(datas[0], format);
	}

	/** The strings of a decoded array; null when it is no array of strings. */
	protected static ArrayList<String> toStrings(Object value) {
		if (!(value instanceof List)) {
			return null;
		}
		ArrayList<String> strings = new ArrayList<String>();
		for (Object o : (List<?>) value) {
			if (!(o instanceof String)) {
				return null;
			}
			strings.add((String) o);
		}
		return strings;
	}

	/** The request handle passed to a listener, holding funcID and flowID; decoded values are added to it. */
	protected static Hashtable<String, Object> request(String funcID, int flowID) {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("funcID", funcID);
		table.put("flowID", flowID);
		return table;
	}

	/** Sends a reply to the request handle: same function id and flow id. */
	protected void replyTo(Object requestMsg, String payload) {
		reply(requestMsg, (String) ((Hashtable<?, ?>) requestMsg).get("funcID"), payload);
	}

	/** Sends a reply under the request handle's flow id and the given function id. */
	protected void reply(Object requestMsg, String funcID, String payload) {
		int flowID = ((Integer) ((Hashtable<?, ?>) requestMsg).get("flowID")).intValue();
		replay(DataParser.createData(flowID, appID, funcID, new String[] { payload }));
	}

	/** Sends a push (flow id 0) under a fixed function id. */
	protected void push(String funcID, String payload) {
		replay(DataParser.createData(0, appID, funcID, new String[] { payload }));
	}

	/** Base64 of the bitmap as PNG; "" for none. */
	protected static String png(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
	}
}
