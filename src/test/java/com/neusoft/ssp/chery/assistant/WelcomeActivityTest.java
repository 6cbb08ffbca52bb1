/*
 * Drives the launcher's first start through the Screen helper and checks its results on screen, in
 * the preferences read through XmlUtil, and in the SQLite tables behind Dao. chooseCarType taps
 * through the car-type dialog, and catalogue waits for MainActivity and opens the catalogue page;
 * most tests chain the two. Every test gets a CollectorServer on a free port, published as the
 * collector.port system property. The tests that need the app store start an AppStoreServer on
 * port 8100, which stopServers shuts down afterwards. The first test checks the second start by
 * handing a temporary phone directory to SecondStart and running that class through a nested
 * JUnitCore run.
 */
package com.neusoft.ssp.chery.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.SubApp;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.AppStoreServer;
import standin.CollectorServer;

/**
 * The launcher's start as a new user makes it, against the stand-in store. Each start runs in a
 * Robolectric sandbox of its own (instrumentedPackages names a package that does not exist), so it
 * starts like a new process: the app's static state is fresh, as after the process ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class WelcomeActivityTest {
    /** The stand-in store's catalogue for type T15 (瑞虎7) without the three built-in apps. */
    static final List<String> T15_APPS = Arrays.asList("天气", "新闻", "大众点评", "虾米音乐");
    /**
     * The three built-in apps, in the order the main page is expected to list them when the store
     * cannot be reached.
     */
    static final List<String> BUILT_INS = Arrays.asList("通讯录", "日历", "短信");

    /**
     * Null unless the test starts the store server, so stopServers only stops it when it exists;
     * JUnit makes a new instance per test, so it never carries over.
     */
    private AppStoreServer store;
    private CollectorServer collector;

    @Before
    public void startCollector() throws Exception {
        collector = new CollectorServer();
        // start(0) takes any free port and returns the one chosen; stopServers clears the property
        // again so no later test sees a stale port.
        System.setProperty("collector.port", String.valueOf(collector.start(0)));
    }

    @After
    public void stopServers() {
        if (store != null) {
            store.stop();
        }
        // The collector is always created in startCollector, so it needs no null check here.
        collector.stop();
        System.clearProperty("collector.port");
    }

    /** First start: Allow, choose 2.0 / 瑞虎7, confirm; then the catalogue page. */
    static Screen chooseCarType() throws Exception {
        final Screen screen = new Screen().launch();
        // The confirm button's presence marks the dialog as shown; the launch may take up to 10 s
        // to reach it.
        screen.until("the car-type choice", 10000, () -> !screen.shown("btnfirstsure").isEmpty());
        // The engine group is opened before a model inside it is picked, then the choice is
        // confirmed; tap returns the screen so the steps chain.
        screen.tap("2.0").tap("瑞虎7").tap("btnfirstsure");
        return screen;
    }

    /** Waits for MainActivity and opens the App list's catalogue page. */
    static Screen catalogue(final Screen screen) throws Exception {
        // Only once MainActivity is current are the label and the catalogue tab checked; the
        // catalogue page is recognised by the install-count view txtInstallNum having gone from
        // the screen.
        screen.until("MainActivity", 20000, () -> screen.activity() instanceof MainActivity);
        assertEquals(Arrays.asList("应用列表"), screen.shown("txtApp"));
        screen.tap("txtApps");
        screen.until("the catalogue page", 5000, () -> screen.shown("txtInstallNum").isEmpty());
        return screen;
    }

    /**
     * Keeps the beans' order, so the result can be compared with the expected name lists.
     */
    private static List<String> names(List<AppInfoBean> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfoBean app : apps) {
            names.add(app.getName());
        }
        return names;
    }

    @Test
    @Config(instrumentedPackages = "process.first")
    public void aNewUserChoosesTheCarTypeThenSeesTheCatalogueAndTheSecondStartGoesStraightToIt() throws Exception {
        // Started before the launch so the catalogue request made during the first start finds the
        // server up.
        store = AppStoreServer.start(8100);
        final Screen screen = catalogue(chooseCarType());

        // The catalogue page lists the four store apps in catalogue order, without the built-ins.
        assertEquals(T15_APPS, screen.shown("txtAppName"));
        assertEquals("(瑞虎7)", screen.shown("imgTitle_cartype").get(0));
        XmlUtil carType = new XmlUtil(screen.activity(), "carType");
        // The chosen model 瑞虎7 is saved as the type code T15.
        assertEquals("T15", carType.get("carType"));

        // The catalogue and the car icons are in SQLite.
        final Dao dao = Dao.getInstance(screen.activity());
        List<String> stored = names(dao.getApps());
        assertTrue(stored.containsAll(T15_APPS) && stored.containsAll(BUILT_INS));
        // Four catalogue apps plus three built-ins make 7 rows, so the size check rules out any
        // extra or duplicate entry beyond the named ones.
        assertEquals(7, stored.size());
        final HashSet<String> ids = new HashSet<>(Arrays.asList("com.android", "com.zaker", "com.dzdp",
                "com.xiami", "com.android.mms", "com.android.calendar", "com.android.contacts"));
        // Icons arrive after the catalogue, so this polls for up to 10 s; every stored row must
        // already carry icon data, and the package set must match exactly, not just contain these
        // seven.
        screen.until("the car icons", 10000, () -> {
            HashSet<String> have = new HashSet<>();
            for (SubApp icon : dao.getSubApps()) {
                assertNotNull(icon.getSubappicon());
                have.add(icon.getSubapp_package());
            }
            return have.equals(ids);
        });

        // The second start, in a new process on the same phone.
        File phone = Files.createTempDirectory("phone").toFile();
        Screen.saveFiles(phone);
        // A nested JUnit run takes no arguments, so the phone directory reaches SecondStart
        // through this system property.
        System.setProperty(SecondStart.PHONE, phone.getPath());
        // SecondStart runs as its own test class, so it gets its own sandbox; its failures are not
        // reported to this runner, hence the rethrow carrying the first failure's trace.
        Result second = new JUnitCore().run(SecondStart.class);
        if (!second.wasSuccessful()) {
            throw new AssertionError("second start: " + second.getFailures().get(0).getTrace());
        }
    }

    @Test
    @Config(instrumentedPackages = "process.unreachable")
    public void withTheStoreUnreachableTheStartGoesOnWithTheBuiltInAppsOnly() throws Exception {
        // No store is started here, so the catalogue request has no server to reach.
        final Screen screen = chooseCarType();
        screen.until("MainActivity", 20000, () -> screen.activity() instanceof MainActivity);
        assertEquals(BUILT_INS, screen.shown("txtAppName"));
        catalogue(screen);
        // Both the catalogue page and the app table stay empty, so the failed fetch stored
        // nothing.
        assertTrue(screen.shown("txtAppName").isEmpty());
        assertTrue(Dao.getInstance(screen.activity()).getApps().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "process.retap")
    public void tappingTheChosenGroupAgainKeepsTheChosenModelsType() throws Exception {
        final Screen screen = new Screen().launch();
        screen.until("the car-type choice", 10000, () -> !screen.shown("btnfirstsure").isEmpty());
        // Group 2.0 is tapped a second time after 瑞虎8 is picked; the checks below show that this
        // second tap keeps the model and its type code T18_TB.
        screen.tap("2.0").tap("瑞虎8").tap("2.0").tap("btnfirstsure");
        screen.until("MainActivity", 20000, () -> screen.activity() instanceof MainActivity);
        assertEquals("瑞虎8", new XmlUtil(screen.activity(), "subCarType").get("subCarType"));
        assertEquals("T18_TB", new XmlUtil(screen.activity(), "carType").get("carType"));
    }

    /** A car icon that the store can't serve is asked for again after a pause, not in a busy loop. */
    @Test
    @Config(instrumentedPackages = "process.noicon")
    public void aCarIconTheStoreCannotServeIsAskedForAgainOnlyAfterAPause() throws Exception {
        // Works on a copy of the store's data, so one icon can be removed without changing the
        // directory the other tests are served from.
        File data = Files.createTempDirectory("appstore").toFile();
        Screen.copy(new File("stubs/standin/appstore"), data);
        assertTrue(new File(data, "files/icon_xiami.png").delete());
        System.setProperty("standin.appstore", data.getPath());
        // The finally clears the property whether start returns or throws, so no later test in
        // this JVM sees it.
        try {
            store = AppStoreServer.start(8100);
        } finally {
            System.clearProperty("standin.appstore");
        }
        final Screen screen = chooseCarType();
        // Waits for the first request for the removed icon, then counts for 2 s more; fewer than
        // 10 tries in that window means the retries are paced rather than back to back.
        screen.until("the icon asked for", 20000, () -> iconTries() > 0);
        Thread.sleep(2000);
        assertTrue("tries: " + iconTries(), iconTries() < 10);
    }

    /**
     * Each log line under the tag luning that starts with getbitmap: and ends with icon_xiami.png
     * counts as one request for the removed icon.
     */
    private static int iconTries() {
        int tries = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("luning")) {
            if (item.msg.startsWith("getbitmap:") && item.msg.endsWith("icon_xiami.png")) {
                tries++;
            }
        }
        return tries;
    }

    /**
     * A start whose check fails (two installed apps, the first 考拉FM) goes back to the welcome
     * screen, and ending the failed MainActivity leaves the process running.
     */
    @Test
    @Config(instrumentedPackages = "process.failedcheck")
    public void aStartThatFailsItsCheckGoesBackToTheWelcomeScreenAndTheProcessStays() throws Exception {
        // Fresh static lists are set before MainActivity is created, so its check sees just these
        // two installed apps and an empty AppInfoList.
        com.neusoft.ssp.chery.assistant.entity.Config.AppInfoList = new ArrayList<>();
        com.neusoft.ssp.chery.assistant.entity.Config.InstallList = new ArrayList<>();
        for (String name : Arrays.asList("考拉FM", "通讯录")) {
            AppInfoBean app = new AppInfoBean();
            app.setName(name);
            com.neusoft.ssp.chery.assistant.entity.Config.InstallList.add(app);
        }
        // create alone triggers the failed check, which finishes the activity and starts
        // WelcomeActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(main.get().isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        // destroy runs under UsbLinkTest.ExitTrap; a SecurityException from it is swallowed so the
        // assertion on exit.status decides the outcome, and the manager is removed in finally so
        // later tests run without it.
        UsbLinkTest.ExitTrap exit = new UsbLinkTest.ExitTrap();
        System.setSecurityManager(exit);
        try {
            main.destroy();
        } catch (SecurityException ended) {
        } finally {
            System.setSecurityManager(null);
        }
        assertNull(exit.status);
    }
}
