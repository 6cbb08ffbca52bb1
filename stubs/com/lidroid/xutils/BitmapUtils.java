package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Replacement for xUtils' BitmapUtils (xUtils is not served by any registry): shows the image of
 * a URL in a view, from a memory cache, from its disk cache directory, or downloaded into it. The
 * view shows the loading image meanwhile; when a view is given another URL before the first one
 * has loaded, only the last one is shown.
 */
public class BitmapUtils {
	private static final int TIMEOUT = 15000;
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private static final Map<View, String> pending = new WeakHashMap<View, String>();

	private final Context context;
	private final String diskCachePath;
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCachePath = diskCachePath;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultDisplayConfig.setBitmapConfig(config);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public void display(ImageView container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack<ImageView>());
	}

	public <T extends View> void display(final T container, final String uri,
			final DefaultBitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapConfig(defaultDisplayConfig.getBitmapConfig());
		config.setLoadingDrawable(defaultDisplayConfig.getLoadingDrawable());
		config.setLoadFailedDrawable(defaultDisplayConfig.getLoadFailedDrawable());
		if (uri == null || uri.length() == 0) {
			pending.remove(container);
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			pending.remove(container);
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		pending.put(container, uri);
		Drawable loading = config.getLoadingDrawable();
		if (loading != null) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageDrawable(loading);
			} else {
				container.setBackground(loading);
			}
		}
		executor.execute(new Runnable() {
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
				File file = new File(diskCachePath, keyOf(uri));
				long size = 0;
				Bitmap bitmap = null;
				try {
					if (!file.isFile()) {
						from = BitmapLoadFrom.URI;
						size = fetch(uri, file);
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = config.getBitmapConfig();
					bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				} catch (Exception e) {
					file.delete();
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				final long total = size;
				mainHandler.post(new Runnable() {
					public void run() {
						if (!uri.equals(pending.get(container))) {
							return;
						}
						pending.remove(container);
						if (result == null) {
							callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
							return;
						}
						memoryCache.put(uri, result);
						if (loadFrom == BitmapLoadFrom.URI) {
							// Progress is reported once, after the download, with the full size as
							// both values. xUtils instead reports progress while the file loads.
							callBack.onLoading(container, uri, config, total, total);
						}
						callBack.onLoadCompleted(container, uri, result, config, loadFrom);
					}
				});
			}
		});
	}

	/** Downloads uri into file (through a temporary file); returns its size. */
	private static long fetch(String uri, File file) throws Exception {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// One temporary file per thread: two rows may load the same uri at once.
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception(uri + " answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			long size = 0;
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					size += len;
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new Exception("cannot store " + file);
			}
			return size;
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}

	private static String keyOf(String uri) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(uri.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(uri.hashCode());
		}
	}
}
