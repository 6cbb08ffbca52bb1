/*
 * Holds a key paired with an MD5 value string, with plain getters and setters and no validation.
 */
package com.neusoft.ssp.chery.assistant.util;

public class AdbCopyBean {
	private String key;
	private String md5Value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMd5Value() {
		return md5Value;
	}
	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}
}
