/*
 * Serializable message envelope with a numeric code, a JSON payload, an IMEI string and an id
 * generated at construction; equality, hashing and clone all hinge on that id.
 */
package com.neusoft.ssp.assistant.netty;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Random;

public class NettyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Integer code = 0;
	protected Object json;
	protected String IMEI;
	protected String id;

	private static transient Gson gson = new Gson();

	public NettyBean() {
		// The id is the 12-digit yyMMddHHmmss time plus a zero-padded random number below 100000,
		// so a draw of 42 appends 00042 and gives 17 characters.
		id = new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis()) + String.format(java.util.Locale.ROOT, "%05d", new Random().nextInt(100000));
	}

	public NettyBean(Integer code, Map<String, Object> map) {
		// The map is serialized before code is put into it, so the json lacks that entry while the
		// caller's map gains it; IMEI comes from the map's IMEI key and must be a String or the
		// cast below throws ClassCastException.
		this(code, gson.toJson(map), map.get("IMEI"));
		map.put("code", code);
	}

	public NettyBean(Integer code, String json) {
		this(code, json, null);
	}

	public NettyBean(Integer code, String json, Object IMEI) {
		this.code = code;
		this.json = json;
		this.IMEI = (String) IMEI;
		id = new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis()) + String.format(java.util.Locale.ROOT, "%05d", new Random().nextInt(100000));
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof NettyBean) {
			String compareId = ((NettyBean) o).id;
			String id = this.id;
			return id != null && id.equals(compareId) ? true : false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return "NettyBean [code=" + code + ", json=" + json + ", IMEI=" + IMEI + ", id=" + id + "]";
	}

	@Override
	protected NettyBean clone() throws CloneNotSupportedException {
		NettyBean bean = new NettyBean();
		bean.id = id;
		bean.code = code;
		bean.IMEI = IMEI;
		bean.json = json;
		return bean;
	}

}
