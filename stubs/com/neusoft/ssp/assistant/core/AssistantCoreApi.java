package com.neusoft.ssp.assistant.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.neusoft.ssp.api.AppInfoItem;
import com.neusoft.ssp.api.SSP_ASSISTANT_QDRIVE_API;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the car-link SDK's phone-side helper (the SDK is not available). Its phone-side work
 * is real: getAllApp lists the phone's launchable apps (PackageManager) except the filtered
 * packages; app icons (one set by setSubAppIcon first, else the installed app's) and files are read
 * and sent to the car through SSP_ASSISTANT_QDRIVE_API as Base64 PNG / bytes.
 */
public class AssistantCoreApi {

    private static AssistantCoreApi instance;

    private Context context;

    private SSP_ASSISTANT_QDRIVE_API api;

    private final Set<String> filter = new LinkedHashSet<String>();

    private final Map<String, Bitmap> icons = new ConcurrentHashMap<String, Bitmap>();

    /** The context may still be unattached; it is used only later. */
    public static synchronized AssistantCoreApi getInstance(Context context) {
        if (instance == null) {
            instance = new AssistantCoreApi();
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public void setAPI(SSP_ASSISTANT_QDRIVE_API api) {
        this.api = api;
    }

    public synchronized void setFilterPackageName(String packageName) {
        filter.add(packageName);
    }

    /** The launchable apps of the phone, one item per package (phone apps: typeSspOrMl 1). */
    public List<AppInfoItem> getAllApp() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfoItem> apps = new ArrayList<AppInfoItem>();
        Set<String> seen = new LinkedHashSet<String>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            synchronized (this) {
                if (filter.contains(pkg)) {
                    continue;
                }
            }
            if (!seen.add(pkg)) {
                continue;
            }
            AppInfoItem item = new AppInfoItem();
            item.appId = pkg;
            item.appName = String.valueOf(info.loadLabel(pm));
            try {
                item.version = pm.getPackageInfo(pkg, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                item.version = null;
            }
            item.typeSspOrMl = 1;
            apps.add(item);
        }
        return apps;
    }

    public void setSubAppIcon(String appId, Bitmap icon) {
        icons.put(appId, icon);
    }

    /** Replies to the car's icon request with the PNG of each app id ("" when there is none). */
    public void getAppIconBytAppId(Object request, List<String> appIdList) {
        List<String> pngs = new ArrayList<String>();
        for (String appId : appIdList) {
            Bitmap icon = icons.get(appId);
            if (icon == null) {
                try {
                    icon = toBitmap(context.getPackageManager().getApplicationIcon(appId));
                } catch (PackageManager.NameNotFoundException e) {
                    icon = null;
                }
            }
            if (icon == null) {
                pngs.add("");
            } else {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                icon.compress(Bitmap.CompressFormat.PNG, 100, png);
                pngs.add(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            }
        }
        api.replyAppIconToCar(request, appIdList, pngs);
    }

    /** Replies to the car's file request with the bytes of path/name (result 1 when unreadable). */
    public void getFileByteToCar(String path, String name, Hashtable<String, Object> request, String appId,
            SSP_ASSISTANT_QDRIVE_API api) {
        File file = new File(path, name);
        String data = "";
        int result = 1;
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                data = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                result = 0;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            data = "";
        }
        api.replyAppFileToCar(request, appId, name, result, data);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
