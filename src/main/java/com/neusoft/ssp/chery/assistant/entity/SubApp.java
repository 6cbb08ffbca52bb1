/*
 * Plain holder for a sub-app entry: a package name, a Bitmap icon and a separate string field,
 * bitmapbyte. The setters store the given references directly without checks, so the same Bitmap
 * object is shared with the caller.
 */
package com.neusoft.ssp.chery.assistant.entity;

import android.graphics.Bitmap;

public class SubApp {
	private String subapp_package;
	private Bitmap subappicon;
	private String bitmapbyte;
	public String getSubapp_package() {
		return subapp_package;
	}
	public void setSubapp_package(String subapp_package) {
		this.subapp_package = subapp_package;
	}
	public Bitmap getSubappicon() {
		return subappicon;
	}
	public void setSubappicon(Bitmap subappicon) {
		this.subappicon = subappicon;
	}
	public String getBitmapbyte() {
		return bitmapbyte;
	}
	public void setBitmapbyte(String bitmapbyte) {
		this.bitmapbyte = bitmapbyte;
	}
	
}
