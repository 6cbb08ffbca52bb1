/*
 * Unlike xUtils, where HttpHandler is an async task that HttpUtils starts itself, this stub is a
 * plain Runnable: no download begins until some code runs it, and run() then blocks its calling
 * thread until the download ends.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for xUtils' HttpHandler (xUtils is not served by any registry): the handle of one
 * running download. It fetches the URL into the target file on a worker thread, resuming an
 * existing file with a Range request, and reports to its RequestCallBack on the main thread. A
 * cancelled download stops and reports nothing more; its file stays for a later resume.
 */
public class HttpHandler<T> implements Runnable {
	private static final int TIMEOUT = 15000;
	/**
	 * Progress reports are throttled to a fixed one second here, whereas xUtils takes the interval
	 * from the callback's rate, which defaults to one second.
	 */
	private static final long RATE = 1000;

	private final String url;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private long lastUpdateTime;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		try {
			final File file = download();
			if (file != null) {
				post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						callBack.onSuccess(new ResponseInfo<T>((T) file));
					}
				});
			}
		} catch (final HttpException e) {
			post(new Runnable() {
				public void run() {
					callBack.onFailure(e, e.getMessage());
				}
			});
		} catch (final Exception e) {
			post(new Runnable() {
				public void run() {
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		}
	}

	/** Returns the downloaded file, or null when cancelled. */
	private File download() throws IOException, HttpException {
		File file = new File(target);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long fileLen = autoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (fileLen > 0) {
				conn.setRequestProperty("Range", "bytes=" + fileLen + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && autoResume) {
				throw new HttpException(code, "maybe the file has downloaded completely");
			}
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			boolean isResume = autoResume && code == HttpURLConnection.HTTP_PARTIAL;
			long current = isResume ? fileLen : 0;
			long total = current + conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, isResume);
			try {
				if (!updateProgress(total, current, true)) {
					return null;
				}
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					current += len;
					if (!updateProgress(total, current, false)) {
						return null;
					}
				}
				out.flush();
				updateProgress(total, current, true);
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				return null;
			}
			String name = autoRename ? fileNameOf(conn.getHeaderField("Content-Disposition")) : null;
			if (name != null) {
				File renamed = new File(dir, name);
				if (!renamed.exists() && file.renameTo(renamed)) {
					file = renamed;
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private boolean updateProgress(final long total, final long current, boolean force) {
		if (cancelled) {
			return false;
		}
		long now = SystemClock.uptimeMillis();
		if (force || now - lastUpdateTime >= RATE) {
			lastUpdateTime = now;
			post(new Runnable() {
				public void run() {
					callBack.onLoading(total, current, false);
				}
			});
		}
		return true;
	}

	private static String fileNameOf(String contentDisposition) {
		if (contentDisposition == null) {
			return null;
		}
		int i = contentDisposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = contentDisposition.substring(i + "filename=".length()).trim();
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end).trim();
		}
		name = name.replace("\"", "");
		name = new File(name).getName();
		return name.length() > 0 ? name : null;
	}

	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
