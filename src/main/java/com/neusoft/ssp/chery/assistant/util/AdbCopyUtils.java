/*
 * Writes files to storage in two ways: copying a bundled asset into a given directory on the
 * calling thread, and writing a byte array to a log-style file on a background thread. Neither
 * method throws. I/O errors are logged, and the asset copy also reports both its success and its
 * failure to Bugly crash reporting.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class AdbCopyUtils {

	private String mBugPath = "";
	/**
	 * Returns filePath whether or not the copy worked, so success shows only in the log and the
	 * Bugly report. The directory is created when missing, and a file of the same name is
	 * overwritten.
	 */
	public static String copyFileToSDcard(Context context,String fromSrc, String toSDcardName, String filePath) {
		Log.e("logfilewang", "filePath:"+filePath);
		InputStream  asset = null;
		FileOutputStream fos = null;
		try {
			asset = context.getResources().getAssets().open(fromSrc);
			File file = new File(filePath);
			if(!file.exists()){
				file.mkdirs();
			}
			fos = new FileOutputStream(filePath+File.separator+toSDcardName);
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at the end of the asset, which ends the loop; writing only count
			// bytes keeps the last partial 1024-byte block from being padded.
			while ((count = asset.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			asset.close();
			Log.e("logfilewang", "success");
			CrashReport.postCatchedException(new Throwable("ERROR_success"+ filePath));
		} catch (IOException e) {
			CrashReport.postCatchedException(new Throwable("ERROR_faliure"+ e.toString()));
			Log.e("logfilewang", "catch IOException:"+ e.toString());
		} finally {
			// Releases the streams when an exception skipped the closes above.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Log.e("logfilewang", "catch IOException:"+ e.toString());
			}
			try {
				if (asset != null) {
					asset.close();
				}
			} catch (IOException e) {
				Log.e("logfilewang", "catch IOException:"+ e.toString());
			}
		}

		return filePath;
	}
	
   /**
    * Returns at once and reports nothing, because the write runs on a new thread; calls made in
    * sequence may therefore finish out of order.
    */
   public static void  writeFileToSDCard(final byte[] data, final String fileDir,
            final String filePath, final boolean isAppend, final boolean isAutoLine,final Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                FileOutputStream fileOutputStream = null;
                RandomAccessFile randomFile = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    /**
                     * 其中dirPath是我的文件夹路径
                     */
                    String dirPath = !TextUtils.isEmpty(fileDir) ? context.getExternalCacheDir() + File.separator + fileDir + File.separator :
                            Environment.getExternalStorageDirectory() + File.separator;
                    
                    // dirPath always ends with a separator, so names are appended directly:
                    // fileDir "logs" gives the external cache dir plus /logs/, and an empty
                    // fileDir gives the external storage root.
                    File dir = new File(dirPath);
                    // 判断文件夹是否存在,如果不存在则创建文件夹
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            // A directory that can't be created drops the write silently, just as
                            // unmounted storage does.
                            return;
                        }
                    }

                    File file;
                    if (TextUtils.isEmpty(filePath)) {
                        file = new File(dirPath + "app_log.txt");
                    } else {
                        file = new File(dirPath + filePath);
                    }

                    try {
                        if (isAppend) {
                            // "rw" creates a missing file, and seeking to its length turns the
                            // write into an append; the newline is added only in this mode.
                            randomFile = new RandomAccessFile(file, "rw");
                            randomFile.seek(file.length());
                            randomFile.write(data);
                            if (isAutoLine) {
                                randomFile.write("\n".getBytes());
                            }
                        } else {
                            // Truncates any existing file; isAutoLine has no effect here.
                            fileOutputStream = new FileOutputStream(file);
                            fileOutputStream.write(data);
                            fileOutputStream.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (randomFile != null) {
                                randomFile.close();
                            }
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
}
