/*
 * Write-only holder: all six fields have setters and no getters, so nothing in this class reads
 * the values back.
 */
package com.neusoft.ssp.message;

import android.graphics.Bitmap;

/** One contact of the sorted contact list: name, number, sort key and photo. */
public class SortModel {

	private String name;
	private String number;
	private String temp_first;
	private long icon_id;
	private String sortKey;
	/**
	 * The Bitmap is held by reference, so it stays in memory as long as this model does.
	 */
	private Bitmap title_icon;

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setTemp_first(String temp_first) {
		this.temp_first = temp_first;
	}

	public void setIcon_id(long icon_id) {
		this.icon_id = icon_id;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setTitle_icon(Bitmap title_icon) {
		this.title_icon = title_icon;
	}
}
