package com.neusoft.ssp.qdrive;

import com.neusoft.hclink.aoa.Car;

/**
 * Stand-in for the mirroring SDK's link manager (the SDK is not available): the one of the link
 * activity, set up by QD_H264MirrorActivity.QDLinkonCreate. It tells the stand-in car the upgrade
 * result and the opening of an app's mirror, which starts the activity's mirror hook.
 */
public class QD_LinkManager {

    public static QD_LinkManager qdlm;

    private final QD_H264MirrorActivity activity;

    QD_LinkManager(QD_H264MirrorActivity activity) {
        this.activity = activity;
    }

    public void replyUpgradeRet(int result) {
        Car.link("upgradeRet " + result);
    }

    public void openAppMirror() {
        Car.link("openAppMirror");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.onStartMirror();
            }
        });
    }
}
