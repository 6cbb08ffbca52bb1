/*
 * Handles sub-app icons as bitmaps: it turns views into bitmaps, downloads images, and encodes
 * icons as Base64 PNG. Icons are stored both in the in-memory Config.SubAppIconMap, keyed by
 * package id, and in the database through Dao. addIcon fills both stores for one icon, while
 * getSubAppIconList refills the map from the SubApps the Dao returns. Other helpers save a bitmap
 * as a PNG file on external storage and check network connectivity. All methods are static and the
 * class keeps no state of its own.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.SubApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AddIconUtil {

    /**
     * Only logs when id or bm is null. The icon goes into the map before the database write, so a
     * null context still leaves it cached in memory but not persisted.
     */
    public static void addIcon(String id, Bitmap bm,Context context) {
        Log.e("zhang", "addIcon...");
        if (id != null && bm != null) {
            Log.e("zhang", "addIcon id===" + id);
            Log.e("zhang","addIcon bm===" + bm.getByteCount());
            SubApp subApp = new SubApp();
            subApp.setSubapp_package(id);
            subApp.setSubappicon(bm);
            String a = Base64.encodeToString(bitmapToBytes(bm),Base64.DEFAULT);
            subApp.setBitmapbyte(a);
            Config.SubAppIconMap.put(id, subApp);
            if (context != null) {
                Dao.getInstance(context).insertSubApp(subApp);
            }else {
                Log.e("zhang","addIcon context is null !!!");
            }
        }else {
            Log.e("zhang","is null");
        }

    }
    
    /**
     * PNG is lossless, so the quality value 100 has no effect; returns null only for a null
     * bitmap.
     */
    private static byte[] bitmapToBytes(Bitmap bm) {
       byte[] bytes = null;
       if (bm != null) {
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           bm.compress(Bitmap.CompressFormat.PNG,100, baos);
           bytes = baos.toByteArray();
       }
        return bytes;
    }
    
    /**
     * UNSPECIFIED mode lets the view take its own natural size, with 50 only a hint, and laying it
     * out at the origin gives the drawing cache that measured size. The returned bitmap is the
     * view's own drawing cache, not a separate copy.
     */
    public static Bitmap convertViewToBitmap(View view){
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.UNSPECIFIED), 
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
    
    public static void saveBitmap(Bitmap bitmap,String id) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() 
                + "/AAAA/";
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(filePath, id + ".png");
        // An existing file for the same id is replaced; errors are printed and the method returns
        // normally.
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(myCaptureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Entries whose icon bitmap is null are logged and left out of the map.
     */
    public static void getSubAppIconList(Context context) {
        String id = null;
        Bitmap bm = null;
        ArrayList<SubApp> subAppList = Dao.getInstance(context).getSubApps();
        Log.e("luning","AssisCheryService getSubAppIconList size "+subAppList.size());
        for(SubApp subAppInfo : subAppList) {
            id = subAppInfo.getSubapp_package();
            bm = subAppInfo.getSubappicon();
            Log.e("luning","AssisCheryService getSubAppIconList id ====== "+id);
            if (bm != null) {
                Config.SubAppIconMap.put(id, subAppInfo);
            }else {
                Log.e("luning","AssisCheryService getSubAppIconList bm is null ");
            }
        }
    }
    
    /**
     * Returns null when the URL can't be opened, reading fails, memory runs out while decoding, or
     * the data isn't a decodable image.
     */
    public static Bitmap getbitmap(String imageUri)   
    {   
        Log.e("luning", "getbitmap:"+imageUri);  
        // 下载网络上的图片  
        Bitmap bitmap = null;  
        HttpURLConnection conn = null;
        InputStream is = null;
        try  
        {  
            URL myFileUrl = new URL(imageUri);  
            conn = (HttpURLConnection) myFileUrl  
                    .openConnection();  
            conn.setDoInput(true);  
            conn.connect();  
            is = conn.getInputStream();  
            bitmap = BitmapFactory.decodeStream(is);  
            Log.e("luning", "image download finished."+imageUri);  
        } catch (OutOfMemoryError e)  
        {  
            e.printStackTrace();  
        } catch (IOException e)  
        {  
            e.printStackTrace();  
            Log.e("luning", "getbitmap bmp fail---");  
        } finally
        {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;    
    }  

    /**
     * true only if an active network exists and reports itself connected; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetWorkAvailable(final Context context) {
        boolean hasActiveNetworkInfo = false;
        ConnectivityManager mCm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mCm != null) {
            NetworkInfo info = mCm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                hasActiveNetworkInfo = true;
            }
        }
        return hasActiveNetworkInfo;
    }
}
