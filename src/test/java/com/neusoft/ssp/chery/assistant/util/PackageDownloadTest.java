/*
 * Downloads a car package with xUtils HttpUtils from an AppStoreServer on port 8100, which is
 * started once for the class. The package goes into a temporary Link/Car folder and is then
 * unpacked with SSP_7z. The test checks that a non-empty file exists for each head-unit path. The
 * Result callback records how the download ended, and its await runs the main looper while waiting
 * so that callbacks posted to it can run.
 */
package com.neusoft.ssp.chery.assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.ssp7z.SSP_7z;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import standin.AppStoreServer;

/** A car package fetched as DownloadUtil and UpdateAppLink do (resume on, rename on) and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class PackageDownloadTest {
    private static final String NAME = "CheryLink_Weather.7z";
    /**
     * The release base address, then /files/ and the package name.
     */
    private static final String URL = Config.releaseUrl + "/files/" + NAME;
    private static AppStoreServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppStoreServer.start(8100);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Records the callbacks of one download. */
    static class Result extends RequestCallBack<File> {
        /**
         * file is set on success and failure on failure; await stops as soon as either is
         * non-null.
         */
        File file;
        String failure;

        @Override public void onSuccess(ResponseInfo<File> info) { file = info.result; }
        @Override public void onFailure(HttpException error, String msg) { failure = msg; }

        /**
         * Returns this so the call can chain, and fails once about 10 s pass with neither
         * callback.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (file == null && failure == null) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) fail("download did not end");
                Thread.sleep(5);
            }
            return this;
        }
    }

    @Test
    public void aCarPackageUnpacksToTheFilesTheCarIsSent() throws Exception {
        File linkCar = tmp.newFolder("Link", "Car");
        Result result = new Result();
        // With renaming on, the saved file may take the name the server gives it, so the unpack
        // step below uses result.file rather than this path.
        new HttpUtils().download(URL, new File(linkCar, NAME).getPath(), true, true, result);
        result.await();

        // As AppUtil.unPack7z: the archive is unpacked beside itself.
        assertEquals(0, SSP_7z.getInstance()._7z_ExtractFile(result.file.getPath(), linkCar.getPath()));
        // The paths AssisCheryService.notifyAppFileToCar sends per head unit.
        for (String file : Arrays.asList("DS/CheryLink_Weather.7z", "TB/CheryLink_Weather.7z",
                "T15/CheryLink_Weather.tar.gz", "T17/CheryLink_Weather.tar.gz", "T18_TB/CheryLink_Weather.tar.gz")) {
            // Each path lies under CheryLink_Weather/, the folder the archive unpacks to; length()
            // is 0 for both a missing and an empty file, so both fail.
            assertTrue(file, new File(linkCar, "CheryLink_Weather/" + file).length() > 0);
        }
    }
}
