package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * Wraps xUtils BitmapUtils with its disk cache under the FileCacheUtil cache path; each successful
 * load fades in.
 */
public class BitmapLoaderUtil {
	
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);
	private BitmapUtils bitmapUtils;
	/**
	 * Instantiates a new bitmap loader util.
	 *
	 * @param context
	 *            UI context
	 */
	public BitmapLoaderUtil(Context context) {
		Log.i("hq", "BitmapLoaderUtil........start");
		bitmapUtils = new BitmapUtils(context, FileCacheUtil.getInstance(context).getCachePathName());
		// RGB_565 takes 2 bytes per pixel instead of 4. That halves bitmap memory but drops the
		// alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		Log.i("hq", "BitmapLoaderUtil........end");
	}
	
	/**
	 * Configure default loading image.
	 *
	 * @param resId
	 *            A resource id.
	 */
	public void setDefaultLoadingImage(int resId){
		bitmapUtils.configDefaultLoadingImage(resId);
	}
	/**
	 * Configure loading image when there is an exception.
	 *
	 * @param resId
	 *            A resource id.
	 */
	
	public void setDefaultLoadFailedImage(int resId){
		bitmapUtils.configDefaultLoadFailedImage(resId);
	}
	
	/**
	 * Request a new bitmap for the specific URI and attach it to specific {@code ImageView}.
	 *
	 * @param container
	 *            UI container
	 * @param uri
	 *            Describes an image file, an URI consists of image file network address.
	 */
	public void display(ImageView container, String uri) {
		bitmapUtils.display(container, uri, new LoadCallBack());
	}

	/**
	 * FadeIn bitmap when image loading is success.
	 *
	 * @param imageView
	 *            a image container
	 * @param bitmap
	 *            loaded bitmap
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Cross-fades from transparent to the loaded bitmap over 500 ms.
		final TransitionDrawable transitionDrawable = 
			new TransitionDrawable(new Drawable[]{TRANSPARENT_DRAWABLE, 
			new BitmapDrawable(imageView.getResources(), bitmap)});
		
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
	
	class LoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
			// The tag records which uri was last loaded into this view.
			container.setTag(uri);
		}

		/**
		 * This empty override takes the place of the default failure handling, so nothing is done
		 * here when a load fails.
		 */
		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		}
		

		/**
		 * Progress updates are ignored.
		 */
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
				long total, long current) {
		}
	}

}
