package com.ssp.subapputil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The sub-apps of other makers that the car can use, and whether the one installed on this phone
 * is a build that serves the car: such a build carries the meta-data META_DATA_NAME set to true in
 * its manifest, which the checks read through the PackageManager. The checks answer false when the
 * app is not installed.
 */
public class SubAppUtil {

    /** Kaola FM's car edition (考拉FM / 考拉车载电台); the phone edition, 考拉FM电台, is com.itings.myradio. */
    public static final String KAOLA_PACKAGENAME = "com.edog.car";
    /** The Kaola plug-in (考拉插件) that the car edition needs. */
    public static final String KAOLA_CLIENT_PACKAGENAME = "com.itings.myradio.client";
    public static final String QT_PACKAGENAME = "fm.qingting.qtradio";

    private static final String META_DATA_NAME = "com.ssp.subapputil.SUB_APP";

    private static SubAppUtil instance;
    private final Context context;

    private SubAppUtil(Context context) {
        this.context = context;
    }

    public static synchronized SubAppUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SubAppUtil(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getQTMetaData() {
        return hasSubAppMetaData(QT_PACKAGENAME);
    }

    public boolean getKaolaMetaData() {
        return hasSubAppMetaData(KAOLA_PACKAGENAME);
    }

    public boolean getKaolaClientMetaData() {
        return hasSubAppMetaData(KAOLA_CLIENT_PACKAGENAME);
    }

    private boolean hasSubAppMetaData(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(META_DATA_NAME, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
