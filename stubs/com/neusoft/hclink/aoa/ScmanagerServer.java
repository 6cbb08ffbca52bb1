package com.neusoft.hclink.aoa;

import com.neusoft.hclink.aoa.message.AdbCopy;
import com.neusoft.hclink.aoa.message.PhoneClickMirrOff;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stand-in for the car-link SDK's session with the head unit (the SDK is not available). It talks
 * to the stand-in {@link Car}: connecting succeeds; asked for its version, the car reports
 * Car.version and Car.type; told that an upgrade package is ready (1) it asks for it; a package
 * sent to it is read, checked against its MD5 and reported by progress and result (1 = received
 * and MD5 matches, 0 = not). Callbacks of the car come on their own threads.
 */
public class ScmanagerServer {

    public interface ScmanagerServerNotifyAdbCopy {
        void notifyPhoneAndCarAdbCopy(AdbCopy adbCopy);

        void notifyPhontToCarExit(PhoneClickMirrOff phoneOff);
    }

    public interface ConnectLisenter {
        void onfail(String error);

        void onSuccess();
    }

    public interface UpdateCallBackListener {
        void onCarVersionAndType(String carVersion, String carType);

        void onCarVersionAndType(String carVersion, String carType, int carMode, int carColor);

        void onStartSendPacakage();

        void onSendCarUpgradeResponse();
    }

    public interface SendAppPackageCallback {
        void onSendAppPackageResult(int result);

        void onSendAppPackageProgress(int progress);
    }

    volatile ScmanagerServerNotifyAdbCopy adbCopyListener;

    private volatile UpdateCallBackListener updateListener;

    public ScmanagerServer() {
    }

    public void setNotifyAdbCapy(ScmanagerServerNotifyAdbCopy listener) {
        adbCopyListener = listener;
    }

    public void connect(ConnectLisenter listener) {
        Car.session = this;
        Car.link("connect");
        listener.onSuccess();
    }

    public void setUpdateCallBack(UpdateCallBackListener listener) {
        updateListener = listener;
    }

    /** Asks the car for its version and type. */
    public void appShowSendVersion() {
        Car.link("versionRequest");
        final UpdateCallBackListener listener = updateListener;
        if (listener != null) {
            Car.later(new Runnable() {
                public void run() {
                    listener.onCarVersionAndType(Car.version, Car.type);
                }
            });
        }
    }

    public void notifyVehicleUpgrade(int state) {
        Car.link("vehicleUpgrade " + state);
        final UpdateCallBackListener listener = updateListener;
        if (state == 1 && listener != null) {
            Car.later(new Runnable() {
                public void run() {
                    listener.onStartSendPacakage();
                }
            });
        }
    }

    public void sendAppPackageToVehicle(final String path, final String md5, final SendAppPackageCallback callback) {
        Car.later(new Runnable() {
            public void run() {
                boolean ok = false;
                long size = 0;
                File file = path == null ? null : new File(path);
                if (file != null && file.isFile()) {
                    try {
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        long total = file.length();
                        int reported = -1;
                        InputStream in = new FileInputStream(file);
                        try {
                            byte[] buffer = new byte[64 * 1024];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                digest.update(buffer, 0, n);
                                size += n;
                                int progress = (int) (size * 100 / Math.max(total, 1));
                                if (progress != reported) {
                                    reported = progress;
                                    callback.onSendAppPackageProgress(progress);
                                }
                            }
                        } finally {
                            in.close();
                        }
                        String sum = String.format("%032x", new BigInteger(1, digest.digest()));
                        ok = md5 != null && sum.equalsIgnoreCase(md5.trim());
                    } catch (Exception e) {
                        ok = false;
                    }
                }
                Car.link("appPackage " + (file == null ? null : file.getName()) + " " + size + " " + (ok ? "ok" : "bad"));
                callback.onSendAppPackageResult(ok ? 1 : 0);
                UpdateCallBackListener listener = updateListener;
                if (ok && listener != null) {
                    listener.onSendCarUpgradeResponse();
                }
            }
        });
    }
}
