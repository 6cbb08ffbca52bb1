package com.lidroid.xutils.bitmap.callback;

/**
 * Replacement for xUtils' BitmapLoadFrom (xUtils is not served by any registry): where a bitmap
 * came from.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
