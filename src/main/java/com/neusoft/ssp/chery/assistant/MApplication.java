/*
 * Keeps a static reference to the Application and, at startup, syncs two HCLink settings with
 * values saved in the ACache store held in Constants.aCache. A saved value overrides HCLink's
 * default, and a missing one is written from the current value so that later launches reuse it. On
 * API 28 and above, integratorServer is forced to 2 unless the cached test entry equals "test".
 * Any exception, such as an unparsable saved number, sets the two fields to 2 and 28.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Application;
import android.os.Build;

import com.neusoft.hclink.aoa.HCLink;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.util.ACache;

public class MApplication extends Application {

    public boolean islink = false;
    private static MApplication myApplication;

    /**
     * Returns null until onCreate has run.
     */
    public static MApplication getInstance() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        try {
            Constants.aCache = ACache.get(this);

            if (Constants.aCache != null) {
                String mIntegratorServer = Constants.aCache.getAsString("IntegratorServer");
                String mControlAndroidVersion = Constants.aCache.getAsString("ControlAndroidVersion");

                String forceEnablePort = Constants.aCache.getAsString("test");


                if (mIntegratorServer != null) {
                    HCLink.integratorServer = Integer.parseInt(mIntegratorServer);
                    // Example: on API 30 with "1" saved and no test entry, the value becomes 2 and
                    // the cache is rewritten to "2"; with the test entry set to "test", 1 is kept.
                    if (Build.VERSION.SDK_INT >= 28 && !"test".equals(forceEnablePort)) {
                        HCLink.integratorServer = 2;
                        Constants.aCache.put("IntegratorServer", String.valueOf(HCLink.integratorServer));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 28 && !"test".equals(forceEnablePort)) {
                        HCLink.integratorServer = 2;
                    }
                    // Saves whichever value is now current, either HCLink's default or the forced
                    // 2.
                    Constants.aCache.put("IntegratorServer", String.valueOf(HCLink.integratorServer));
                }

                if (mControlAndroidVersion != null) {
                    HCLink.controlAndroidVersion = Integer.parseInt(mControlAndroidVersion);
                } else {
                    Constants.aCache.put("ControlAndroidVersion", String.valueOf(HCLink.controlAndroidVersion));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            HCLink.integratorServer = 2;
            HCLink.controlAndroidVersion = 28;
        }
    }
}
