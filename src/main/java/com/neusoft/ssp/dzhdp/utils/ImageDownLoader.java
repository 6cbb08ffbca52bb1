/*
 * loadImage answers from the LRU cache at once when it can. Otherwise it queues a job on a
 * three-thread pool that fetches the bytes, decodes them with a power-of-two sample size, caches a
 * non-null result and posts it to the listener through a main-looper Handler. The tasks list,
 * locked on itself, holds the queued futures so that cancelTasks can interrupt them; finished ones
 * are pruned on each new load.
 */
package com.neusoft.ssp.dzhdp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads images by URL on worker threads and keeps them in a memory cache keyed by URL. The
 * listener is told on the main thread, with null when the download or the decoding failed.
 * Used by the DianPing and the Zaker services.
 */
public class ImageDownLoader {
	private static final String TAG = "ImageDownLoader";

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool = newPool();
	private final List<Future<?>> tasks = new ArrayList<Future<?>>();
	private final Handler handler;

	public ImageDownLoader(Context context) {
		handler = new Handler(context.getMainLooper());
		// The budget is an eighth of the heap limit, in KB to match sizeOf. For example, a 256 MB
		// limit gives 262144 KB / 8 = 32768 KB.
		int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public Bitmap getBitmapCache(String url) {
		return url == null ? null : cache.get(url);
	}

	/** Loads the image scaled down to about width x height, then tells the listener. */
	public void loadImage(final String url, final int width, final int height,
			final AsyncImageLoaderListener listener) {
		// A hit calls the listener at once on the caller's thread, not through the handler.
		Bitmap cached = getBitmapCache(url);
		if (cached != null) {
			listener.onImageLoader(cached);
			return;
		}
		// Done futures are dropped before each add so the list does not grow with every call. The
		// same lock as cancelTasks keeps the two from running together.
		synchronized (tasks) {
			for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext();) {
				if (it.next().isDone()) {
					it.remove();
				}
			}
			tasks.add(pool.submit(new Runnable() {
				@Override
				public void run() {
					// Two loads of the same uncached URL both download, and the later put replaces
					// the earlier bitmap.
					final Bitmap bitmap = download(url, width, height);
					if (bitmap != null) {
						cache.put(url, bitmap);
					}
					// A task interrupted by cancelTasks before this check posts nothing. A failed
					// download still posts, with null.
					if (!Thread.currentThread().isInterrupted()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onImageLoader(bitmap);
							}
						});
					}
				}
			}));
		}
	}

	/** Cancels the downloads not yet finished; their listeners are not told. */
	public void cancelTasks() {
		synchronized (tasks) {
			for (Future<?> task : tasks) {
				task.cancel(true);
			}
			tasks.clear();
		}
	}

	private static ExecutorService newPool() {
		// The queue is unbounded, so jobs beyond three wait instead of being rejected.
		// allowCoreThreadTimeOut lets the three threads end after 60 s idle.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		return executor;
	}

	private Bitmap download(String url, int width, int height) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight; it decodes no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Sample doubles while halving once more still covers the target. For 1600x1200 asked
			// at 400x300: 800>=400 and 600>=300 gives 2; 400>=400 and 300>=300 gives 4; 200<400
			// stops, so the image decodes at 400x300. A width or height of 0 or less keeps 1.
			while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
					&& options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			// Bytes that do not decode as an image give null here, and that null reaches the
			// listener.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Log.e(TAG, "load " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface AsyncImageLoaderListener {
		void onImageLoader(Bitmap bitmap);
	}
}
