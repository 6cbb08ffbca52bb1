/*
 * Reads upgrade data bundled in the app's assets, reads the stored vehicle version, copies an
 * asset package to a file, and compares dotted version strings. The asset upgradeInfo.txt holds
 * fields separated by '|': field 0 is read as the version and field 1 as the MD5, and each read
 * opens and decodes the file again.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VehicleUpgrate {
    Context context;

    public VehicleUpgrate(Context context) {
        this.context = context;
    }

    /**
     * Reads the whole asset in a single read sized by available(), decodes it as GB2312 and splits
     * it on a literal '|'; an IOException is rethrown unchecked.
     */
    private String[] readUpgradeInfo() {
        try {
            InputStream is = context.getAssets().open("upgradeInfo.txt");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String result = new String(buffer, "GB2312");
            String[] results = result.split("\\|");
            return results;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return 返回车机最新升级包版本
     */
    public String readUpgradeVersion() {
        return readUpgradeInfo()[0].trim();
    }

    public String readUpgradeMd5() {
        // Needs at least two '|'-separated fields; a file without a '|' makes index 1 throw
        // ArrayIndexOutOfBoundsException.
        return readUpgradeInfo()[1].trim();
    }

    /**
     * @return 返回当前车机版本
     */
    public String readCurrentVehicalVersion() {
        // Returns "0" when no version has been stored in the VehicleInfo preferences.
        return context.getSharedPreferences("VehicleInfo", Context.MODE_PRIVATE).getString("vehicleVersion", "0");
    }


    /**
     * Returns true only when the whole asset has been written; any IOException is printed and
     * yields false, and an existing file at filePath is truncated and overwritten.
     */
    public boolean copyPkgFromAssets(String fileName, String filePath) {
        boolean flag = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            File file = new File(filePath);
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at the end of the asset, which ends the loop; each chunk holds at
            // most 1024 bytes.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On success both streams were already closed above, and this path closes them again;
            // on failure it is the only close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    /**
     * Returns a positive value if version1 is newer, a negative value if version2 is newer and 0
     * if they are equal; a null argument throws.
     */
    public static int compareVersion(String version1, String version2)
            throws Exception {
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // A longer segment counts as larger before the text is compared, so "1.10" beats "1.9": at
        // index 1, lengths 2 and 1 give diff 1.
        while (idx < minLength
                && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
            diff = 0;
            ++idx;
        }
        // When all shared segments match, the version with more segments wins: "1.2" against
        // "1.2.0" gives 2 - 3 = -1.
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }
}
