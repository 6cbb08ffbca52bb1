package com.neusoft.ssp.chery.assistant;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.service.AssisCheryService;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.DownloadUrlBean;
import com.neusoft.ssp.downloadfile.bean.IconPhoneCarBean;
import com.neusoft.ssp.downloadfile.bean.ImageSmallBigBean;
import com.neusoft.ssp.downloadfile.bean.PackageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.AppStoreServer;
import standin.CollectorServer;

/**
 * The catalogue's downloads as a user makes them from the main screen, against the stand-in store.
 * Each test is a new phone's first start in a sandbox of its own (a new process), as in
 * WelcomeActivityTest; the store's setRate makes a download last long enough to be paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class DownloadJobsTest {
    private AppStoreServer store;
    private CollectorServer collector;

    @Before
    public void startServers() throws Exception {
        collector = new CollectorServer();
        System.setProperty("collector.port", String.valueOf(collector.start(0)));
        store = AppStoreServer.start(8100);
    }

    @After
    public void stopServers() {
        store.stop();
        collector.stop();
        System.clearProperty("collector.port");
    }

    /** A new phone's first start with this car, on to the App list's catalogue page. */
    static Screen catalogue(String group, String car) throws Exception {
        final Screen screen = new Screen().launch();
        screen.until("the car-type choice", 10000, () -> !screen.shown("btnfirstsure").isEmpty());
        screen.tap(group).tap(car).tap("btnfirstsure");
        screen.until("MainActivity", 20000, () -> screen.activity() instanceof MainActivity);
        tab(screen, "txtApps");
        return screen;
    }

    /**
     * Taps a tab and waits until the pagers on the screen have come to rest on their pages and
     * the pages have been laid out (half a second).
     */
    static void tab(Screen screen, String name) throws Exception {
        screen.tap(name);
        screen.until("the page of " + name, 5000, () -> atRest(screen.activity().getWindow().getDecorView()));
        for (int i = 0; i < 5; i++) {
            screen.step();
        }
    }

    private static boolean atRest(View view) {
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            return pager.getScrollX() == pager.getCurrentItem() * (pager.getWidth() + pager.getPageMargin());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!atRest(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The assistant's folder of a car type on the phone's storage. */
    static File folder(String carType, String path) {
        return new File(Environment.getExternalStorageDirectory(), "CloudriveAssistant/" + carType + "/" + path);
    }

    static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/standin/appstore/files", name).toPath());
    }

    static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Waits (5 s at most) until the views shown with this id name show these texts. */
    static void see(Screen screen, String idName, List<String> texts) throws Exception {
        screen.until(idName + " showing " + texts, 5000, () -> screen.shown(idName).equals(texts));
    }

    /** The text of the row's button of the list shown. */
    private static String button(Screen screen, int row) {
        return screen.shown("btnControl").get(row);
    }

    /**
     * J5 and J7: a row's button downloads, pauses (the partial file stays), and continues; the
     * download manager shows the tasks with their progress, pauses all, and deletes a task with its
     * partial file after a long press; a download that fails is retried from its row.
     */
    @Test
    @Config(instrumentedPackages = "process.downloads")
    public void rowsAndTheDownloadManagerDownloadPauseContinueDeleteAndRetry() throws Exception {
        final Screen screen = catalogue("2.0", "瑞虎7");
        final File part = folder("T15", "Download/Car/1.0.1CheryLink_Weather.7z");
        store.setRate(200);
        screen.tap("下载", 0);
        screen.until("the download's progress", 10000,
                () -> "暂停".equals(button(screen, 0)) && !screen.shown("txtCurrent").isEmpty());
        screen.tap("暂停", 0);
        see(screen, "btnControl", asList("继续", "下载", "下载", "下载"));
        // What was on its way when the download stopped has arrived (a 50 ms chunk); no more comes.
        Thread.sleep(100);
        long paused = part.length();
        Thread.sleep(200);
        assertEquals(paused, part.length());
        assertTrue(paused > 0 && paused < served("CheryLink_Weather.7z").length);

        // Continue downloads the rest: the whole package, moved to the link folder.
        store.setRate(0);
        screen.tap("继续", 0);
        screen.until("the weather app installed", 10000, () -> "完成".equals(button(screen, 0)));
        assertArrayEquals(served("CheryLink_Weather.7z"), read(folder("T15", "Link/Car/CheryLink_Weather.7z")));

        // J7: two downloads in the download manager.
        store.setRate(100);
        screen.tap("下载", 1).tap("下载", 2);
        tab(screen, "txtDownload");
        screen.until("both downloads under way", 10000, () -> screen.shown("btnControl").equals(asList("暂停", "暂停"))
                && !screen.shown("txtStatus").contains("0%"));
        assertEquals(asList("新闻", "大众点评"), screen.shown("txtAppName"));
        assertEquals(asList("全部下载只需要1.42K"), screen.shown("txtDownloadDesc"));
        screen.tap("全部暂停");
        see(screen, "btnControl", asList("继续", "继续"));
        assertEquals(asList("已暂停", "已暂停"), screen.shown("txtStatus"));
        File news = folder("T15", "Download/Car/1.0.1CheryLink_ZAKER.7z");
        assertTrue(news.length() > 0);

        // A long press on a task offers to delete it; confirmed, its task and file are gone.
        screen.longPress("新闻");
        see(screen, "popDel", asList("删除"));
        screen.tap("popDel");
        see(screen, "txtTitle", asList("新闻？"));
        screen.tap("btnClear");
        see(screen, "txtAppName", asList("大众点评"));
        assertFalse(news.exists());
        assertNull(Dao.getInstance(screen.activity()).getDownloadAppByAppId("1002"));
        store.setRate(0);
        screen.until("the other download done", 10000, () -> screen.shown("txtAppName").isEmpty());

        // With the store unreachable a download fails and its row offers a retry.
        store.stop();
        tab(screen, "txtApps");
        screen.tap("下载", 1);
        screen.until("the retry", 20000, () -> "重试".equals(button(screen, 1)));
        store = AppStoreServer.start(8100);
        screen.tap("重试", 1);
        screen.until("the news app installed", 10000, () -> "完成".equals(button(screen, 1)));
        assertArrayEquals(served("CheryLink_ZAKER.7z"), read(folder("T15", "Link/Car/CheryLink_ZAKER.7z")));
    }

    /**
     * The download manager's rows tell each task's state: the fourth download waits its turn (three
     * run at a time), a continued download that fails says so; a listed app whose task is gone (as
     * when the store gives no address) leaves the list, and the rows after it show their own apps.
     */
    @Test
    @Config(instrumentedPackages = "process.managerrows")
    public void theDownloadManagerTellsWaitingAndFailedTasksAndDropsAnAppWithoutTask() throws Exception {
        final Screen screen = catalogue("2.0", "瑞虎7");
        store.setRate(20);
        screen.tap("下载", 0).tap("下载", 1).tap("下载", 2).tap("下载", 3);
        tab(screen, "txtDownload");
        screen.until("the fourth waiting", 10000, () -> screen.shown("btnControl").equals(asList("暂停", "暂停", "暂停", "等待")));
        List<String> status = screen.shown("txtStatus");
        assertEquals("等待", status.get(status.size() - 1));
        screen.tap("全部暂停");
        see(screen, "txtStatus", asList("已暂停", "已暂停", "已暂停", "已暂停"));

        store.stop();
        screen.tap("继续", 0);
        screen.until("the retry", 20000, () -> "重试".equals(button(screen, 0)));
        assertEquals("下载失败", screen.shown("txtStatus").get(0));

        com.neusoft.ssp.chery.assistant.entity.Config.DownloadTaskMap.remove("1002");
        RefreshUtil.notifyAllAdp();
        see(screen, "txtAppName", asList("天气", "大众点评", "虾米音乐"));
        store = AppStoreServer.start(8100);
    }

    /**
     * A car package whose file is already whole on the phone (the store answers 416): the download
     * fails and is retried, and the other app's paused partial package stays.
     */
    @Test
    @Config(instrumentedPackages = "process.whole")
    public void aWholeCarPackageFailsItsOwnDownloadOnlyAndKeepsTheOtherPackages() throws Exception {
        final Screen screen = catalogue("2.0", "瑞虎7");
        store.setRate(100);
        screen.tap("下载", 1);
        screen.until("the news download", 10000, () -> "暂停".equals(button(screen, 1)));
        screen.tap("暂停", 1);
        screen.until("the news download paused", 5000, () -> "继续".equals(button(screen, 1)));
        Thread.sleep(100);
        File news = folder("T15", "Download/Car/1.0.1CheryLink_ZAKER.7z");
        long paused = news.length();
        assertTrue(paused > 0);
        store.setRate(0);

        Files.write(folder("T15", "Download/Car/1.0.1CheryLink_Weather.7z").toPath(), served("CheryLink_Weather.7z"));
        screen.tap("下载", 0);
        screen.until("the retry", 10000, () -> "重试".equals(button(screen, 0)));
        assertEquals(paused, news.length());

        screen.tap("重试", 0);
        screen.until("the weather app installed", 10000, () -> "完成".equals(button(screen, 0)));
        assertArrayEquals(served("CheryLink_Weather.7z"), read(folder("T15", "Link/Car/CheryLink_Weather.7z")));
        assertEquals(paused, news.length());
    }

    /**
     * J8 and J9, with J5's install and open: the row of an app with a phone APK opens its details
     * (name, version, size, downloads, description, a screenshot that opens full screen); the
     * details' control downloads the APK, then the car package, with progress, and the store counts
     * the download. Back on the list, the row's Install hands the APK to the system installer
     * through the FileProvider; the installer's PACKAGE_ADDED moves both packages to the link
     * folders, unpacks the car package and marks the app installed, which the row's Open starts.
     */
    @Test
    @Config(instrumentedPackages = "process.phoneapp")
    public void aPhoneAppIsDownloadedFromItsDetailsThenInstalledByTheInstallerAndOpened() throws Exception {
        final Screen screen = catalogue("2.0", "瑞虎5x");
        screen.tap("萌驾地图");
        screen.until("the details", 5000, () -> screen.activity() instanceof AppInfoActivity);
        screen.step();
        assertEquals(asList("萌驾地图"), screen.shown("txtAppName"));
        assertEquals(asList("V1.0.1 "), screen.shown("txtVersion"));
        assertEquals(asList("3.95K"), screen.shown("txtAppSize"));
        assertEquals(asList("520次下载"), screen.shown("txtAppDownloadNum"));
        assertEquals(asList("手机上的导航画面投到车机屏幕上显示。"), screen.shown("txtDesc"));

        // The screenshot opens full screen in a pager; Back closes it.
        ImageView shot = (ImageView) ((LinearLayout) screen.activity().findViewById(R.id.lltImgs)).getChildAt(0);
        screen.tap("lltImgs");
        screen.until("the screenshot full screen", 5000, () -> !screen.shown("scrollImg").isEmpty());
        ViewPager pager = (ViewPager) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.scrollImg);
        assertEquals(1, pager.getAdapter().getCount());
        screen.until("the screenshot loaded", 5000, () -> sameBitmap(shot, (ImageView) pager.getChildAt(0)));
        screen.back();

        store.setRate(200);
        screen.tap("multifunctionalCtrlWidget");
        screen.until("the progress", 10000, () -> screen.shown("txtMultifunctional").equals(asList("暂停"))
                && screen.shown("txtStatus").get(0).matches("[1-9][0-9]?%"));
        store.setRate(0);
        screen.until("the install control", 10000, () -> screen.shown("txtMultifunctional").equals(asList("安装")));
        assertArrayEquals(served("QDriveNavi.apk"), read(folder("T17", "Download/Apk/QDriveNavi.apk")));
        assertArrayEquals(served("CheryLink_Navi.7z"), read(folder("T17", "Download/Car/CheryLink_Navi.7z")));
        assertEquals("521", amount("T17", "1007"));

        // Back on the list: Install hands the APK to the system installer through the FileProvider.
        screen.back();
        screen.until("the install button", 2000, () -> "安装".equals(button(screen, 3)));
        screen.tap("安装", 3);
        Intent install = screen.others().get(screen.others().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.neusoft.ssp.chery.assistant.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = screen.activity().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(served("QDriveNavi.apk"), in.readAllBytes());
        }

        // The installer installs the package and announces it to the assistant's service.
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(AssisCheryService.class.getName())) {
                Robolectric.buildService(AssisCheryService.class, service).create();
            }
        }
        installed("com.qdrive.navi");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.qdrive.navi")));
        screen.until("the open button", 5000, () -> "打开".equals(button(screen, 3)));
        assertArrayEquals(served("QDriveNavi.apk"), read(folder("T17", "Link/Apk/QDriveNavi.apk")));
        assertArrayEquals(served("CheryLink_Navi.7z"), read(folder("T17", "Link/Car/CheryLink_Navi.7z")));
        assertTrue(folder("T17", "Link/Car/CheryLink_Navi/DS/CheryLink_Navi.7z").isFile());
        assertFalse(folder("T17", "Download/Apk/QDriveNavi.apk").exists());
        assertFalse(folder("T17", "Download/Car/CheryLink_Navi.7z").exists());

        screen.tap("打开", 3);
        Intent open = screen.others().get(screen.others().size() - 1);
        assertEquals("com.qdrive.navi", open.getComponent().getPackageName());
    }

    /** The phone's package manager after the installer installed the store's APK (with its launcher activity). */
    /** An app stored with a screenshot that has no detail picture reads back from the database. */
    @Test
    @Config(instrumentedPackages = "process.storedapp")
    public void anAppWhoseScreenshotHasNoDetailPictureIsReadBack() {
        ImageSmallBigBean shot = new ImageSmallBigBean();
        shot.setSimple("shot_s.png");
        shot.setDetail("");
        IconPhoneCarBean icon = new IconPhoneCarBean();
        icon.setPhone("icon.png");
        PackageBean packages = new PackageBean();
        packages.setPhone(new DownloadUrlBean());
        packages.setCar(new DownloadUrlBean());
        AppInfoBean app = new AppInfoBean();
        app.setAppId("9001");
        app.setIconPath(icon);
        app.setPhoneImage(new ImageSmallBigBean[] {shot});
        app.setCarImage(new ImageSmallBigBean[] {shot});
        app.setPackageInfo(packages);
        Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
        dao.insertApp(app);

        AppInfoBean stored = dao.getAppByAppId("9001");
        assertEquals("shot_s.png", stored.getPhoneImage()[0].getSimple());
        assertEquals("", stored.getPhoneImage()[0].getDetail());
        assertEquals("", stored.getCarImage()[0].getDetail());
    }

    private static void installed(String packageName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(
                "stubs/standin/appstore/files/QDriveNavi.apk", 0);
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
    }

    /** The download count of an app in the store's catalogue of a T-type. */
    private static String amount(String type, String appId) throws Exception {
        URL url = new URL(com.neusoft.ssp.chery.assistant.entity.Config.releaseUrl + "/app/list?factory=CAQC&type=" + type);
        try (InputStream in = url.openStream()) {
            for (JsonElement app : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("result")) {
                if (app.getAsJsonObject().get("appId").getAsString().equals(appId)) {
                    return app.getAsJsonObject().get("amount").getAsString();
                }
            }
        }
        return null;
    }

    private static boolean sameBitmap(ImageView a, ImageView b) {
        return a.getDrawable() instanceof BitmapDrawable && b.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) a.getDrawable()).getBitmap().sameAs(((BitmapDrawable) b.getDrawable()).getBitmap());
    }
}
