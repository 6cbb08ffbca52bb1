package com.neusoft.ssp.downloadfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;
import com.neusoft.ssp.downloadfile.bean.NewVersionInfoBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AppStoreServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadApiTest {
    private static AppStoreServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppStoreServer.start(8100);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtTheReleaseServer() {
        // As WelUtil.setDownloadPath does for a T15 car without the test-server marker files.
        HttpUrl.setURLAndPort(Config.releaseUrl, true);
        HttpUrl.setVehicleFactoryName("CAQC");
        HttpUrl.setVehicleType("T15");
    }

    /** Records what a DownLoadListener receives, and whether it came on the main thread. */
    static class Answer implements DownLoadListener {
        final AtomicReference<Object> value = new AtomicReference<>();
        boolean onMainThread;

        private void set(Object o) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            value.set(o);
        }

        @Override public void onSuccess(FirstJsonBean bean) { set(bean); }
        @Override public void onSuccess(String result) { set(result); }
        @Override public void onFailure(String msg) { set(new Exception(msg)); }

        Object await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (value.get() == null) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) fail("no answer from the store");
                Thread.sleep(5);
            }
            assertTrue(onMainThread);
            return value.get();
        }
    }

    private static List<String> names(FirstJsonBean bean) {
        List<String> names = new ArrayList<>();
        for (AppInfoBean app : bean.getResult()) {
            names.add(app.getName());
        }
        return names;
    }

    @Test
    public void theCatalogueComesBackForTheFactoryAndCarTypeAsked() throws Exception {
        Answer t21 = new Answer();
        new DownLoadApi("CAQC", "T21").requestAppList(t21);
        FirstJsonBean bean = (FirstJsonBean) t21.await();
        List<String> names = names(bean);
        for (String name : new String[] {"天气", "新闻", "大众点评", "短信", "通讯录", "日历", "萌驾地图"}) {
            assertTrue(name, names.contains(name));
        }
        for (AppInfoBean app : bean.getResult()) {
            // What CheckUtil.checkAppInfoValid and the download code rely on.
            assertTrue(app.getVersion().length() >= 5);
            assertNotNull(app.getIconPath().getCar());
            assertEquals(new File("stubs/standin/appstore/files", app.getPackageInfo().getCar().getPackageName()).length(),
                    Long.parseLong(app.getPackageInfo().getCar().getSize()));
            assertTrue(app.getPackageInfo().getCar().getUrl().startsWith(Config.releaseUrl + "/"));
        }

        // The factory and type given to the constructor win over HttpUrl's (set to T15 above);
        // the T15 catalogue has no navigation app.
        Answer t15 = new Answer();
        new DownLoadApi().requestAppList(t15);
        assertFalse(names((FirstJsonBean) t15.await()).contains("萌驾地图"));
    }

    @Test
    public void anUnknownCarTypeEndsInOnFailure() throws Exception {
        Answer answer = new Answer();
        new DownLoadApi("CAQC", "T99").requestAppList(answer);
        assertTrue(answer.await() instanceof Exception);

        HttpUrl.setURLAndPort(null, true);
        Answer noServer = new Answer();
        new DownLoadApi("CAQC", "T21").requestAppList(noServer);
        assertTrue(noServer.await() instanceof Exception);
    }

    @Test
    public void theDisableValueIsTrue() throws Exception {
        Answer answer = new Answer();
        new DownLoadApi(Config.ControlFac, Config.ControlType).getDisableValue(answer);
        assertEquals("true", answer.await());
    }

    @Test
    public void aVersionIdAnswersItsLinkPackage() throws Exception {
        final AtomicReference<Object> got = new AtomicReference<>();
        new DownLoadApi("CAQC", "T21").requestAppVersion(new AppVersionListener() {
            @Override public void onGetVersion(NewVersionInfoBean info) { got.set(info); }
            @Override public void onFailure(String msg) { got.set(msg); }
        }, "2572");
        long end = System.currentTimeMillis() + 10000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        NewVersionInfoBean info = (NewVersionInfoBean) got.get();
        assertEquals(Config.releaseUrl + "/files/applink_T21.7z", info.getCarAppUrl());
        assertEquals(new File("stubs/standin/appstore/files/applink_T21.7z").length(), Long.parseLong(info.getCarPackSize()));
        assertEquals("19-99", info.getPackageName());
    }
}
