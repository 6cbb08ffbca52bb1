package com.neusoft.ssp.chery.assistant;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.neusoft.hclink.aoa.Car;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.service.AssisCheryService;
import com.neusoft.ssp.chery.assistant.service.CommonLib;
import com.neusoft.ssp.chery.assistant.service.UsbBroadcastReceiver;
import com.neusoft.ssp.chery.assistant.util.AppAndGpsUseUtil;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.UpdateAppLink;
import com.neusoft.ssp.chery.assistant.util.WelUtil;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import standin.AppStoreServer;

/** The car link from the USB-accessory attach on, with the stand-in car at the other end. */
@RunWith(RobolectricTestRunner.class)
public class UsbLinkTest {

    private static AppStoreServer store;

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void startStore() throws Exception {
        store = AppStoreServer.start(8100);
    }

    @AfterClass
    public static void stopStore() {
        store.stop();
    }

    @Before
    public void setUp() {
        // A phone with storage, the app's install-time Bluetooth permission, and the assistant not
        // running yet (car type as on a first start).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.grantPermissions(Manifest.permission.BLUETOOTH);
        MainActivity.INSTANCE = null;
        Config.ShowSuccess = false;
        Config.carType = "T21";
        Config.applinkCarType = "";
        AppUtil.CARTYPE = null;
    }

    @After
    public void tearDown() {
        Car.reset();
        // Ends the success screen's wait for the phone's Bluetooth address.
        AppAndGpsUseUtil.BTAddress = null;
    }

    @Test
    public void usbAttachConnectsTheCarAndTheSuccessScreenShowsTheLink() throws Exception {
        attach();

        find(app::getNextStartedService, AssisCheryService.class);
        Intent welcome = app.getNextStartedActivity();
        assertEquals(UsbWelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("yes", welcome.getStringExtra("is_from_accesory"));

        // The splash hands the extra on to the main screen, which opens the success screen.
        Robolectric.buildActivity(UsbWelcomeActivity.class, welcome).setup();
        idle();
        Intent main = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("yes", main.getStringExtra("is_from_accesory"));
        UsbSuccessActivity success = Robolectric.buildActivity(UsbSuccessActivity.class).setup().get();

        // Its first resume asks the car for its version; with no newer link package none is offered.
        awaitLink("vehicleUpgrade 5");
        Car.request("SSPMAIN", "LINK_SUCCESS", 1, Car.encode("s", "T21"));
        String linked = success.getString(R.string.txt_link);
        idleUntil(() -> linked.equals(((TextView) success.findViewById(R.id.textView)).getText().toString()));

        // The car's platform sets the car type; its Bluetooth-address request is answered.
        Car.request("SSPMAIN", "PLATFORM", 2, Car.encode("s", "K21"));
        idleUntil(() -> "K21".equals(AppUtil.CARTYPE));
        Car.request("SSPMAIN", "BTADDRESS", 3);
        Car.Reply address = Car.awaitReply("SSPMAIN", null, 5000);
        assertEquals(3, address.flowId);
        assertTrue(address.datas[0].matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));
    }

    @Test
    public void theCarsAppListIconAndFileRequestsAreAnsweredFromTheCatalogue() throws Exception {
        // The launcher's catalogue sync: the store's list into the database, with the icons.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Config.setAppPackageList();
        WelUtil.getInstance(launcher).setDownloadPath();
        Config.lockOpened = false;
        WelUtil.getInstance(launcher).getAppList();
        idleUntil(() -> Config.lockOpened && Config.SubAppIconMap.containsKey("com.android"));
        // The weather sub-app installed: its car package downloaded, moved to the link folder
        // and unpacked, as a finished download leaves it.
        AppInfoBean weather = null;
        for (AppInfoBean app : Config.AppInfoList) {
            weather = "天气".equals(app.getName()) ? app : weather;
        }
        FileCacheUtil files = FileCacheUtil.getInstance(launcher);
        download(weather.getPackageInfo().getCar().getUrl(),
                new File(files.getDownloadCarPathName(), "CheryLink_Weather.7z"));
        AppUtil.moveDoneFile(launcher, weather);
        // What the main screen's first start leaves (the link keeps the assistant's folder).
        new XmlUtil(launcher, "is_first").set("is_first", "no");

        attach();
        Robolectric.buildService(AssisCheryService.class, find(app::getNextStartedService, AssisCheryService.class)).create();

        // The car asks for the sub-apps, then the icon of two of them, then the weather package.
        Car.request("ASSISTANT_QDRIVE", "NEW_APP_INFO_LIST", 1);
        List<?> apps = (List<?>) ((List<?>) reply("NEW_APP_INFO_LIST").value(0)).get(2);
        assertTrue(apps.toString(), apps.contains(asList("com.android", "天气", "CheryLink_Weather.exe", "1.0.1", "Weather", 0, 0)));
        assertTrue(apps.toString(), apps.contains(asList("com.android.mms", "短信", "CheryLink_Message.exe", "1.0.1", "sms", 0, 0)));

        Car.request("ASSISTANT_QDRIVE", "APP_ICON", 2, "{\"D\":1,\"T\":\"a\",\"V\":["
                + Car.encode("s", "com.android") + "," + Car.encode("s", "com.android.mms") + "]}");
        List<?> icons = (List<?>) ((List<?>) reply("APP_ICON").value(0)).get(1);
        assertEquals(asList("com.android", 0), ((List<?>) icons.get(0)).subList(0, 2));
        assertSamePicture(new File("stubs/standin/appstore/files/icon_weather.png"), (String) ((List<?>) icons.get(0)).get(2));
        assertEquals(asList("com.android.mms", 0), ((List<?>) icons.get(1)).subList(0, 2));

        Car.request("ASSISTANT_QDRIVE", "APP_FILE", 3, Car.encode("s", "com.android"));
        List<?> file = (List<?>) reply("APP_FILE").value(0);
        assertEquals(asList(0, "com.android", "CheryLink_Weather.7z"), file.subList(0, 3));
        File sent = new File(files.getLinkCarPathName(), "CheryLink_Weather/DS/CheryLink_Weather.7z");
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Base64.getDecoder().decode((String) file.get(3)));
    }

    @Test
    public void aNewerLinkPackageFromTheStoreIsOfferedToTheCarAndSent() throws Exception {
        attach();
        UsbSuccessActivity success = Robolectric.buildActivity(UsbSuccessActivity.class).setup().get();
        awaitLink("vehicleUpgrade 5");

        // The main screen's check for the T21 link package, with the version the car reported.
        UpdateAppLink.checkAppLinkVersion_T21(success, Config.getCouldDriveVersion(success, "T21"));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_applink_btn).performClick();
        idleUntil(() -> "2.0.1".equals(success.getSharedPreferences("AppLink_T21", 0).getString("VERSION_T21", "")));

        // At the next link the car is offered the package and receives it whole.
        Car.request("SSPMAIN", "LINK_SUCCESS", 2, Car.encode("s", "T21"));
        awaitLink("vehicleUpgrade 1");
        awaitLink("appPackage applink_T21.pkg " + new File(Config.AppLinkPath_T21).length() + " ok");
        idleUntil(() -> success.findViewById(R.id.update_applink_attention_success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCarOnANewerTwoDigitVersionIsNotOfferedTheOlderStoredLinkPackage() throws Exception {
        // The phone (not on its first run) keeps T21 link package 2.0.9; the car already runs 2.0.10.
        new XmlUtil(RuntimeEnvironment.getApplication(), "is_first").set("is_first", "no");
        RuntimeEnvironment.getApplication().getSharedPreferences("AppLink_T21", 0).edit()
                .putString("VERSION_T21", "2.0.9").putString("MD5_T21", "0").commit();
        File pkg = new File(Config.AppLinkPath_T21);
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[] {1});
        String version = Car.version;
        Car.version = "2.0.10";
        try {
            attach();
            Robolectric.buildActivity(UsbSuccessActivity.class).setup();
            awaitLink("vehicleUpgrade 5");
            assertFalse(Car.linkMessages().toString(), Car.linkMessages().contains("vehicleUpgrade 1"));
        } finally {
            Car.version = version;
            pkg.delete();
        }
    }

    @Test
    public void theMainScreenOffersTheLinkPackageOfTheCarTypeReportedBeforeItStarted() throws Exception {
        attach();
        // The car answers the link at once: its version and type reach the phone before the main screen starts.
        Car.request("SSPMAIN", "LINK_SUCCESS", 1, Car.encode("s", "T21"));
        idleUntil(() -> "T21".equals(Config.applinkCarType));
        find(app::getNextStartedService, AssisCheryService.class);
        Robolectric.buildActivity(UsbWelcomeActivity.class, app.getNextStartedActivity()).setup();
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup().get();
        Robolectric.buildActivity(UsbSuccessActivity.class).setup();
        awaitLink("vehicleUpgrade 5");

        // The main screen's check offers the store's newer T21 link package, which is downloaded.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.update_applink_btn).performClick();
        idleUntil(() -> "2.0.1".equals(main.getSharedPreferences("AppLink_T21", 0).getString("VERSION_T21", "")));
        assertTrue(new File(Config.AppLinkPath_T21).isFile());
    }

    @Test
    public void unplugEndsTheSession() throws Exception {
        USBAccessoryActivity usb = attach();
        Intent service = find(app::getNextStartedService, AssisCheryService.class);
        ExitTrap exit = new ExitTrap();
        System.setSecurityManager(exit);
        try {
            Car.unplug();
            idleUntil(() -> exit.status != null);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exit.status);
        assertTrue(Car.linkMessages().contains("usbDisconnect"));
        assertEquals(service.getComponent(), find(app::getNextStoppedService, AssisCheryService.class).getComponent());
        assertTrue(usb.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theCarOpensAnAppAndTheNavigationHearsWhenTheAppIsLeftAndClosingTheMirrorGoesHome() throws Exception {
        install("com.example.music");
        install("com.qdrive.navi");
        attach();
        AssisCheryService service = Robolectric.buildService(AssisCheryService.class, find(app::getNextStartedService, AssisCheryService.class)).create().get();
        // The phone's foreground process (state 2: on top), which the service polls each second.
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo("com.example.music", 1, null);
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        top.processState = 2;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(asList(top));

        // The car opens the app: it is started, and once it is in front the car hears [0].
        Car.request("ASSISTANT_QDRIVE", "APP_OPEN", 1, Car.encode("s", "com.example.music"));
        // The answer is posted 1500 ms after the service sees the app in front, on its timer thread.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Car.awaitReply("ASSISTANT_QDRIVE", "APP_OPEN", 0) != null;
        });
        assertEquals(0, reply("APP_OPEN").value(0));
        Intent started;
        do {
            started = app.getNextStartedActivity();
        } while (!"com.example.music".equals(started.getComponent().getPackageName()));
        // Back on the assistant, the car is told the app left.
        top.processName = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals("com.example.music", reply("APP_EXIT").value(0));
        // Just after telling the car, the service's timer thread forgets the app it watched.
        java.lang.reflect.Field watched = AssisCheryService.class.getDeclaredField("packageNameTopActivity");
        watched.setAccessible(true);
        idleUntil(() -> "".equals(watched.get(service)));

        top.processName = "com.qdrive.navi";
        Car.request("ASSISTANT_QDRIVE", "NAVI_ON", 2, Car.encode("s", "com.qdrive.navi"));
        assertEquals(0, reply("NAVI_ON").value(0));
        // The car closes the mirror: the phone goes to its home screen.
        Car.request("ASSISTANT_QDRIVE", "APP_MLINK_CLOSE", 3);
        idleUntil(() -> {
            Intent next = app.getNextStartedActivity();
            return next != null && next.hasCategory(Intent.CATEGORY_HOME);
        });
    }

    @Test
    public void uninstallingAPhoneAppTellsTheCar() throws Exception {
        install("com.example.music");
        attach();
        Robolectric.buildService(AssisCheryService.class, find(app::getNextStartedService, AssisCheryService.class)).create();
        Car.request("ASSISTANT_QDRIVE", "APP_INFO_LIST", 1);
        reply("APP_INFO_LIST");

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.music");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.music")));
        idle();
        // [result, state 0 (removed), the app's item]
        List<?> modify = (List<?>) reply("APP_MODIFY").value(0);
        assertEquals(asList(0, 0), modify.subList(0, 2));
        assertEquals("com.example.music", ((List<?>) modify.get(2)).get(0));
    }

    @Test
    public void theCarsAdbCopyQuestionIsAnswered() throws Exception {
        attach();
        Robolectric.buildService(AssisCheryService.class, find(app::getNextStartedService, AssisCheryService.class)).create();
        assertTrue(Car.askAdbCopy());
        // Android 15: no copy (none from Android 10 on), flag 1 (Android 5 and later).
        awaitLink("adbCopy 0 0  1");
    }

    @Test
    public void usbConnectedWithDebuggingOffWhileTheAppHasNoTaskIsHandled() {
        // No running task of the app (the phone's list is empty) and USB debugging off.
        CommonLib.isOpened = false;
        new UsbBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true));
        assertTrue(CommonLib.isOpened);
    }

    @Test
    public void theCarsFileRequestForQQMusicIsAnswered() throws Exception {
        attach();
        Robolectric.buildService(AssisCheryService.class, find(app::getNextStartedService, AssisCheryService.class)).create();
        // No car package of QQ Music on the phone: the car hears result 1 (no file).
        Car.request("ASSISTANT_QDRIVE", "APP_FILE", 1, Car.encode("s", "com.tencent.qqmusic"));
        List<?> file = (List<?>) reply("APP_FILE").value(0);
        assertEquals(asList(1, "com.tencent.qqmusic"), file.subList(0, 2));
    }

    /** Stops System.exit (the app ends its process on unplug) and keeps its status. */
    static class ExitTrap extends SecurityManager {
        volatile Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    private static Car.Reply reply(String funcId) throws InterruptedException {
        Car.Reply reply = Car.awaitReply("ASSISTANT_QDRIVE", funcId, 10000);
        assertNotNull(funcId, reply);
        return reply;
    }

    private static void assertSamePicture(File expected, String png) throws Exception {
        BufferedImage want = ImageIO.read(expected);
        BufferedImage got = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(png)));
        assertEquals(want.getWidth(), got.getWidth());
        assertEquals(want.getHeight(), got.getHeight());
        for (int y = 0; y < want.getHeight(); y++) {
            for (int x = 0; x < want.getWidth(); x++) {
                assertEquals(want.getRGB(x, y), got.getRGB(x, y));
            }
        }
    }

    /** A phone app installed with its launcher activity. */
    private static void install(String packageName) throws Exception {
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static void download(String url, File target) throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Grants the runtime permissions (the user taps Allow) and attaches the car's USB accessory. */
    private USBAccessoryActivity attach() throws Exception {
        app.grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        USBAccessoryActivity usb = Robolectric.buildActivity(USBAccessoryActivity.class,
                new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)).setup().get();
        awaitLink("connect");
        return usb;
    }

    /** The next intent (started or stopped service) for the class; fails when there is none. */
    private static Intent find(Supplier<Intent> next, Class<?> type) {
        for (Intent i = next.get(); i != null; i = next.get()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        fail("none for " + type.getName());
        return null;
    }

    private static void awaitLink(String message) throws Exception {
        idleUntil(() -> Car.linkMessages().contains(message));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; link: " + Car.linkMessages() + ", replies: " + Car.replies());
            }
            Thread.sleep(10);
        }
    }
}
