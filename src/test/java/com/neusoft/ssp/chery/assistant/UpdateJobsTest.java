package com.neusoft.ssp.chery.assistant;

import static com.neusoft.ssp.chery.assistant.DownloadJobsTest.folder;
import static com.neusoft.ssp.chery.assistant.DownloadJobsTest.read;
import static com.neusoft.ssp.chery.assistant.DownloadJobsTest.see;
import static com.neusoft.ssp.chery.assistant.DownloadJobsTest.served;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;

import standin.AppStoreServer;
import standin.CollectorServer;

/**
 * The manage page (car package cleanup, the assistant's update check) and the update of an
 * installed app at the next start, against the stand-in store; each test a new phone's first start
 * in a sandbox of its own, as in DownloadJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class UpdateJobsTest {
    static final String PHONE = "assistant.update.phone";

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

    /**
     * J6: after the user installed an app and closed the assistant, the store publishes a newer
     * version; the next start marks the Update tab, lists the app with the size to download, and
     * All updates installs it.
     */
    @Test
    @Config(instrumentedPackages = "process.update")
    public void aNewerVersionOfAnInstalledAppIsListedWithItsSizeAndAllUpdatesInstallsIt() throws Exception {
        final Screen screen = DownloadJobsTest.catalogue("2.0", "瑞虎7");
        screen.tap("下载", 0);
        screen.until("the weather app installed", 10000, () -> "完成".equals(screen.shown("btnControl").get(0)));

        // The user leaves with Back twice: the app ends its process (its System.exit is stopped here).
        final Integer[] exit = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.back().back();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exit[0]);
        // Then the store publishes version 1.0.2 of the app; the assistant starts again.
        File phone = Files.createTempDirectory("phone").toFile();
        Screen.saveFiles(phone);
        store.publish("1001", "1.0.2", null);

        System.setProperty(PHONE, phone.getPath());
        Result next = new JUnitCore().run(NextStart.class);
        if (!next.wasSuccessful()) {
            throw new AssertionError("next start: " + next.getFailures().get(0).getTrace());
        }
    }

    /** The next start on the phone files that the test left, in a sandbox of its own (a new process). */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi", instrumentedPackages = "process.update.next")
    public static class NextStart {
        @Test
        public void showsTheUpdate() throws Exception {
            Screen.restoreFiles(new File(System.getProperty(PHONE)));
            final Screen screen = new Screen().launch();
            screen.until("MainActivity", 20000, () -> screen.activity() instanceof MainActivity);
            assertEquals(1, screen.shown("imageview_flag_update").size());
            DownloadJobsTest.tab(screen, "txtUpdate");
            assertEquals(asList("天气"), screen.shown("txtAppName"));
            assertEquals(asList("V1.0.1"), screen.shown("txtCurrentVersion"));
            assertEquals(asList("V1.0.2"), screen.shown("txtNewVersion"));
            assertEquals(asList("全部更新只需要727.00B"), screen.shown("txtUpdateDesc"));

            screen.tap("全部更新");
            screen.until("the update installed", 10000, () -> screen.shown("txtAppName").isEmpty());
            assertEquals(asList("当前没有需要更新的应用信息"), screen.shown("txtUpdateDesc"));
            assertTrue(screen.shown("imageview_flag_update").isEmpty());
            AppInfoBean weather = new AppInfoBean();
            weather.setAppId("1001");
            assertEquals("1.0.2", Dao.getInstance(screen.activity()).getInstalledAppVersion(weather));
            assertArrayEquals(served("CheryLink_Weather.7z"), read(folder("T15", "Link/Car/CheryLink_Weather.7z")));
        }
    }

    /** The versions of all the installed apps are loaded from the database, which the Update tab compares with. */
    @Test
    @Config(instrumentedPackages = "process.installedversions")
    public void theVersionsOfAllInstalledAppsAreLoaded() {
        Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
        for (String[] app : new String[][] {{"1001", "1.0.1"}, {"1002", "1.0.2"}}) {
            AppInfoBean installed = new AppInfoBean();
            installed.setAppId(app[0]);
            installed.setVersion(app[1]);
            dao.insertInstalledApp(installed);
        }
        dao.getInstalledApp();
        assertEquals("1.0.1", com.neusoft.ssp.chery.assistant.entity.Config.CurrentVersionMap.get("1001"));
        assertEquals("1.0.2", com.neusoft.ssp.chery.assistant.entity.Config.CurrentVersionMap.get("1002"));
    }

    /**
     * J10 and J15 on the manage page. J10: the car packages installed are listed with the space
     * they take, and a selected one is cleared, which makes its app downloadable again. J15: the
     * Settings' update check finds a newer assistant at the store: the upgrade dialog and the
     * new-version mark; Upgrade downloads it and hands it to the system installer through the
     * FileProvider, and the assistant closes.
     */
    @Test
    @Config(instrumentedPackages = "process.manage")
    public void aCarPackageIsClearedAndANewerAssistantIsDownloadedForTheInstaller() throws Exception {
        final Screen screen = DownloadJobsTest.catalogue("2.0", "瑞虎7");
        screen.tap("下载", 0).tap("下载", 1);
        screen.until("both installed", 10000, () -> asList("完成", "完成").equals(screen.shown("btnControl").subList(0, 2)));
        DownloadJobsTest.tab(screen, "txtManage");
        assertEquals(asList("天气", "新闻"), screen.shown("txtAppName"));
        assertEquals(asList("共有2个车机包，清理可节省存储空间1.43K"), screen.shown("txtDesc"));
        screen.tap("天气");
        see(screen, "btnCtrl", asList("批量清理(1)"));
        screen.tap("btnCtrl");
        see(screen, "txtTitle", asList("选中的车机包？"));
        screen.tap("btnClear");
        see(screen, "txtAppName", asList("新闻"));
        assertEquals(asList("共有1个车机包，清理可节省存储空间735.00B"), screen.shown("txtDesc"));
        assertFalse(folder("T15", "Link/Car/CheryLink_Weather.7z").exists());
        assertTrue(folder("T15", "Link/Car/CheryLink_ZAKER.7z").exists());
        screen.tap("txtApp");
        screen.until("the catalogue", 2000, () -> asList("下载", "完成").equals(screen.shown("btnControl").subList(0, 2)));

        // J15: the update check in Settings.
        DownloadJobsTest.tab(screen, "txtManage");
        DownloadJobsTest.tab(screen, "txtSetting");
        View mark = screen.activity().findViewById(R.id.imgNew);
        assertEquals(View.GONE, mark.getVisibility());
        store.publish("2498", "1.0.1", "CheryMobileAssistant.apk");
        screen.tap("升级检查");
        screen.until("the upgrade dialog", 5000, () -> !screen.shown("upgrade_btn").isEmpty());
        assertEquals(asList("发现新版本，是否升级？"), screen.shown("txtUpdateTitle"));
        assertEquals(View.VISIBLE, mark.getVisibility());

        screen.tap("upgrade_btn");
        screen.until("the download", 10000, () -> screen.activity() instanceof UpGradeProgressActivity
                && screen.shown("upgrade_txt").equals(asList("下载完成，即将安装")));
        File apk = new File(Environment.getExternalStorageDirectory(), "CloudriveAssistant/UpGrade/CheryMobileAssistant.apk");
        assertArrayEquals(served("CheryMobileAssistant.apk"), read(apk));
        Intent install = screen.others().get(screen.others().size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.neusoft.ssp.chery.assistant.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = screen.activity().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(served("CheryMobileAssistant.apk"), in.readAllBytes());
        }
        // Then the assistant closes for the installer.
        screen.until("the assistant closed", 5000, () -> screen.activity().isFinishing());
    }
}
