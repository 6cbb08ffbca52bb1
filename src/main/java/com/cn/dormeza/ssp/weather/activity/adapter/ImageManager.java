/*
 * Extracts rectangles of pixels from bitmaps into new ARGB_8888 bitmaps. getAlphaImage also
 * rewrites each pixel whose bits under ALPHA_COLOR_VALUE equal COLOR_VALUE. The methods are
 * independent and share no state.
 */
package com.cn.dormeza.ssp.weather.activity.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageManager {
	static final private int ALPHA_COLOR_VALUE = 0xf0000;
	static final private int COLOR_VALUE = 0x80000;
	public Bitmap getBitmap(Resources res, int id){
		Bitmap srcBmp = BitmapFactory.decodeResource(res, id);
		return srcBmp;
	}
	
	public Bitmap getAlphaImage(Bitmap srcBmp, int x, int y,int width, int height){
		int place;		
		int[] newColor = new int[width * height];
		// The stride equals width, so the rectangle is packed row after row into newColor; the
		// rectangle must lie inside srcBmp.
		srcBmp.getPixels(newColor, 0, width, x, y, width, height);
		for(int i=0;i<newColor.length;i++){
			place = newColor[i] & ALPHA_COLOR_VALUE;
			if(place == COLOR_VALUE){				
				// A matching pixel keeps only its bits under ALPHA_COLOR_VALUE; every other bit is
				// cleared.
				newColor[i] &= ALPHA_COLOR_VALUE;
			}
		}
		return Bitmap.createBitmap(newColor, width, height, Bitmap.Config.ARGB_8888);
	}
	
	public Bitmap getImage(Bitmap srcBmp, int x, int y, int width, int height){
		int[] newColor = new int[width * height];
		srcBmp.getPixels(newColor, 0, width, x, y, width, height);				
		return Bitmap.createBitmap(newColor, width, height, Bitmap.Config.ARGB_8888);
	}
	
	public static Bitmap getImage(int[] newColor, int width, int height){						
		return Bitmap.createBitmap(newColor, width, height, Bitmap.Config.ARGB_8888);
	}

}
