package com.neusoft.ssp.downloadfile.bean;

/** One screenshot of a catalogue app: the URL of its thumbnail and of the full picture. */
public class ImageSmallBigBean {
	private String simple;
	private String detail;

	public String getSimple() {
		return simple;
	}

	public void setSimple(String simple) {
		this.simple = simple;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
