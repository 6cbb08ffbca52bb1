/*
 * Drives the app through Robolectric as a user would. Each test first walks the launcher's first
 * start to the main screen through WelcomeActivityTest.chooseCarType, then taps into App manage,
 * Settings and the screens behind it. It then checks what those taps leave behind: preferences,
 * static fields, the database, notifications, toasts and received mail. For every test the hooks
 * start a collector server, publish its port in the collector.port system property, and start the
 * app store server on port 8100, then stop both afterwards. The helpers share one Screen and poll
 * it with until, so each step waits for the UI to settle before the next tap.
 */
package com.neusoft.ssp.chery.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.neusoft.hclink.aoa.HCLink;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.util.ACache;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jakarta.mail.internet.MimeMessage;
import standin.AppStoreServer;
import standin.CollectorServer;

/**
 * The main screen's jobs and the App-manage tab's settings page with the screens it leads to,
 * reached from the launcher's first start (瑞虎7) as a user reaches them. Each test is a new
 * process on a new phone (a sandbox of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class SettingsTest {
    /**
     * Robolectric's application for the running test; the notification, preference,
     * package-manager and database checks all go through it, so they see the state the app's
     * screens wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null if AppStoreServer.start throws, which is why the after hook checks it before
     * stopping.
     */
    private AppStoreServer store;
    private CollectorServer collector;

    /**
     * The collector starts first so that the port returned by start(0) is in collector.port before
     * the app starts; the store always uses the fixed port 8100.
     */
    @Before
    public void startServers() throws Exception {
        collector = new CollectorServer();
        System.setProperty("collector.port", String.valueOf(collector.start(0)));
        store = AppStoreServer.start(8100);
    }

    /**
     * Clearing the property keeps a stale collector port from reaching the next test in the same
     * JVM.
     */
    @After
    public void stopServers() {
        if (store != null) {
            store.stop();
        }
        collector.stop();
        System.clearProperty("collector.port");
    }

    /** The first start up to the main screen. */
    private static Screen main() throws Exception {
        // The first start can take a while, so the wait allows up to 20 seconds for MainActivity
        // to become the current activity.
        final Screen screen = WelcomeActivityTest.chooseCarType();
        return screen.until("MainActivity", 20000, () -> screen.activity() instanceof MainActivity);
    }

    /** From the main screen to App manage, Settings. */
    private static Screen settings(final Screen screen) throws Exception {
        // Settings is viPager's second page, so it is fully in view once the scroll offset equals
        // one page width; a pager 540 pixels wide ends the wait when getScrollX() reaches 540.
        screen.tap("txtManage").tap("txtSetting");
        final View pager = screen.activity().findViewById(R.id.viPager);
        return screen.until("the settings page", 5000, () -> pager.getScrollX() == pager.getWidth());
    }

    /** Taps the entry and waits for its screen. */
    private static Screen open(final Screen screen, String entry, final Class<?> type) throws Exception {
        // Matches with isInstance, so a subclass of the expected screen also ends the wait; the
        // simple name only labels a timeout.
        screen.tap(entry);
        return screen.until(type.getSimpleName(), 5000, () -> type.isInstance(screen.activity()));
    }

    /**
     * Gives the drawable resource id the background was inflated from, so switch and dot states
     * compare against R.drawable constants rather than pixels.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The notification with id 1, or null while none is posted; the link download and the feedback
     * notice are both read through this id.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** The title that the AppLink download's notification shows. */
    private String linkNotificationTitle() {
        // Inflates the notification's RemoteViews into a throwaway parent so the title view can be
        // read; applying it again after the language switch shows the relabelled text.
        View shown = notification().contentView.apply(app, new FrameLayout(app));
        return ((TextView) shown.findViewById(R.id.update_applink_txtAppName)).getText().toString();
    }

    @Test
    @Config(instrumentedPackages = "process.main")
    public void theMainScreenShowsTheInstalledAppsTheUsageAccessHelpAndTheSearchHistory() throws Exception {
        // The phone's settings have the usage-access page, and the app has no usage access yet.
        ResolveInfo settingsPage = new ResolveInfo();
        // An activity is registered for the usage-access settings intent so that it resolves on
        // this phone and the app shows its prompt.
        settingsPage.activityInfo = new ActivityInfo();
        settingsPage.activityInfo.packageName = "com.android.settings";
        settingsPage.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settingsPage);
        final Screen screen = main();

        // The installed page: the three built-in apps with their own icons, and their count.
        assertEquals(Arrays.asList("通讯录", "日历", "短信"), screen.shown("txtAppName"));
        assertEquals(Arrays.asList("共安装应用3个"), screen.shown("txtInstallNum"));
        // The first grid cell holds the first listed app, so its icon must have been created from
        // the contacts drawable.
        ViewGroup grid = screen.activity().findViewById(R.id.gridVi);
        ImageView contacts = grid.getChildAt(0).findViewById(R.id.imgApp);
        assertEquals(R.drawable.icon180_contacts, shadowOf(contacts.getDrawable()).getCreatedFromResId());

        // The usage-access prompt opens the settings page with the help picture over it.
        assertEquals(Arrays.asList("打开"), screen.shown("btnClear"));
        // The settings intent is checked through the screen's log, which records the action string
        // the app started.
        open(screen, "btnClear", Authority.class);
        assertTrue(screen.log().toString(), screen.log().toString().contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        // Closing the help picture returns to MainActivity, after which the usage-access prompt is
        // no longer shown.
        screen.tap("crime_finish");
        screen.until("the main screen", 5000, () -> screen.activity() instanceof MainActivity);
        assertTrue(screen.shown("btnClear").isEmpty());

        // The search screen shows the search history.
        open(screen, "btnSearch", SearchAppActivity.class);
        assertEquals(Arrays.asList("历史搜索"), screen.shown("txt_searchHistory"));
        assertEquals(Arrays.asList("奇瑞助手", "蜻蜓FM", "短信"), screen.shown("txtAppName"));
    }

    @Test
    @Config(instrumentedPackages = "process.switches")
    public void theSwitchesAreKeptEnglishRelabelsTheScreensAndANewerVersionGetsTheRedDot() throws Exception {
        // The car reported link version 1.0.0 at an earlier link: the main screen offers the
        // store's newer link package, and its download shows a notification.
        app.getSharedPreferences("T15CLOUDRIVEVERSION", 0).edit().putString("T15CLOUDRIVEVERSION", "1.0.0").commit();
        // The stored version must be in the preferences before main() starts the app, so the main
        // screen compares 1.0.0 with the store's link package at start.
        final Screen screen = main();
        screen.until("the link update offer", 5000, () -> !screen.shown("update_applink_btn").isEmpty());
        screen.tap("update_applink_btn");
        // The notification is posted asynchronously after the tap, so this polls instead of
        // reading it at once.
        screen.until("the link download's notification", 5000, () -> notification() != null);
        assertEquals("智云互联更新", linkNotificationTitle());
        settings(screen);
        // Reads the "setting" preferences that the switches write; each tap flips a value between
        // on and off.
        XmlUtil setting = new XmlUtil(app, "setting");

        // Wi-Fi-only download: on a mobile network the download policy holds back (2); off lets it go (3).
        View wifiOnly = screen.activity().findViewById(R.id.imgDownload);
        // The first tap turns Wi-Fi-only on, so on a mobile network netType becomes 2; the second
        // turns it off and netType becomes 3.
        screen.tap("imgDownload");
        assertEquals("on", setting.get("download_wifi"));
        assertEquals(R.drawable.btn_on, background(wifiOnly));
        assertEquals(2, Constants.netType);
        screen.tap("imgDownload");
        assertEquals("off", setting.get("download_wifi"));
        assertEquals(R.drawable.btn_off, background(wifiOnly));
        assertEquals(3, Constants.netType);

        // The update switch is tapped once and goes from off to on, shown by the btn_on
        // background.
        screen.tap("imgUpdate");
        assertEquals("on", setting.get("update_wifi"));
        assertEquals(R.drawable.btn_on, background(screen.activity().findViewById(R.id.imgUpdate)));

        // English: the static labels of the main screen and the settings, and the notification.
        screen.tap("imgSwitch");
        // Switching language relabels the open screens and also the notification already posted,
        // so the same id 1 now has the English title.
        assertEquals("on", setting.get("language_switch"));
        assertEquals(Arrays.asList("Apps Manage"), screen.shown("txtManage"));
        assertEquals(Arrays.asList("Settings"), screen.shown("txtSetting"));
        assertEquals(Arrays.asList("Only wifi network download"), screen.shown("txt_download"));
        assertEquals(Arrays.asList("Upgrade Check"), screen.shown("txtUpdate"));
        assertEquals("Wisdom cloud Internet Update", linkNotificationTitle());

        // The store has a newer version than the one installed: the check marks the new-version
        // entry and offers the upgrade.
        assertTrue(screen.shown("imgNew").isEmpty());
        // Lowering the installed versionName to 0.9.0 puts it below the store's version; the red
        // dot was absent before the tap, so the check is what adds it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        screen.tap("rltUpdateCheck");
        screen.until("the upgrade offer", 5000, () -> !screen.shown("upgrade_btn").isEmpty());
        assertEquals(1, screen.shown("imgNew").size());
    }

    @Test
    @Config(instrumentedPackages = "process.cartype")
    public void anotherCarTypeSwitchesTheDatabaseAndTheServerTypeAndReloadsTheCatalogue() throws Exception {
        // The group 1.0 and the model are tapped by their text, then the choice is confirmed.
        final Screen screen = settings(main());
        open(screen, "rltCarTypeManage", CarTypeManageActivity.class);
        screen.tap("1.0").tap("新瑞虎5").tap("btnfirstsure");
        // Back waits for the switch to end.
        screen.until("the switch", 10000, () -> com.neusoft.ssp.chery.assistant.entity.Config.getListOK);
        screen.back();
        screen.until("the main screen", 5000, () -> screen.activity() instanceof MainActivity);

        // The switch stores the type T21 and the model name, sets the server vehicle type to T21,
        // and creates a database file named after the type.
        assertEquals("T21", new XmlUtil(app, "carType").get("carType"));
        assertEquals("新瑞虎5", new XmlUtil(app, "subCarType").get("subCarType"));
        assertEquals("T21", HttpUrl.getVehicleType());
        assertTrue(app.getDatabasePath("chery_assistant2_t21.db").exists());
        List<String> stored = new ArrayList<>();
        // Reads the apps back through Dao from the switched database; on failure the list is
        // printed in the message.
        for (AppInfoBean bean : Dao.getInstance(app).getApps()) {
            stored.add(bean.getName());
        }
        assertTrue(stored.toString(), stored.contains("萌驾地图"));

        // The main screen shows the new model and the T21 catalogue.
        assertEquals(Arrays.asList("(新瑞虎5)"), screen.shown("imgTitle_cartype"));
        // Moves from the settings tab to the catalogue tab and waits for the catalogue before
        // reading its names.
        screen.tap("txtApp");
        WelcomeActivityTest.catalogue(screen);
        assertEquals(Arrays.asList("天气", "新闻", "大众点评", "萌驾地图", "虾米音乐"), screen.shown("txtAppName"));
    }

    @Test
    @Config(instrumentedPackages = "process.retap")
    public void tappingTheChosenGroupAgainKeepsTheChosenModelsType() throws Exception {
        // The model is tapped before the group it already belongs to; after confirming, the saved
        // model is still 瑞虎8 and its type T18_TB.
        final Screen screen = settings(main());
        open(screen, "rltCarTypeManage", CarTypeManageActivity.class);
        screen.tap("瑞虎8").tap("2.0").tap("btnfirstsure");
        // getListOK is polled because the type switch ends asynchronously after the confirm tap.
        screen.until("the switch", 10000, () -> com.neusoft.ssp.chery.assistant.entity.Config.getListOK);
        assertEquals("瑞虎8", new XmlUtil(app, "subCarType").get("subCarType"));
        assertEquals("T18_TB", new XmlUtil(app, "carType").get("carType"));
    }

    @Test
    @Config(instrumentedPackages = "process.feedback")
    public void feedbackIsMailedThroughTheSmtpServer() throws Exception {
        // GreenMail listens for SMTP on port 25 on the loopback address; the user is registered
        // with the sender's credentials so the server accepts the app's login.
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // The account written in the code.
        smtp.setUser("feedback.sender@mail.example", "feedback.sender@mail.example", "YOUR_MAIL_PASSWORD");
        // Stopping in finally frees port 25 even when an assertion fails.
        try {
            final Screen screen = open(settings(main()), "rltFeedback", FeedbackActivity.class);
            ((EditText) screen.activity().findViewById(R.id.edtTxtFeedback)).setText("导航时天气页面很清楚");
            ((EditText) screen.activity().findViewById(R.id.edtTxtEmail)).setText("driver@example.com");
            screen.tap("btnSubmit");
            // Submitting closes the feedback screen; the mail then arrives in the background, so
            // the test waits up to 10 seconds for one message.
            screen.until("the main screen", 5000, () -> screen.activity() instanceof MainActivity);

            assertTrue(smtp.waitForIncomingEmail(10000, 1));
            MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("奇瑞助手意见反馈", mail.getSubject());
            assertEquals("feedback.sender@mail.example", mail.getFrom()[0].toString());
            assertEquals("feedback.receiver@mail.example", mail.getAllRecipients()[0].toString());
            // The body is the feedback text, a newline, then the e-mail line; SMTP delivers CRLF
            // line ends, so they are turned into LF before comparing.
            assertEquals("导航时天气页面很清楚\n我的邮箱：driver@example.com",
                    ((String) mail.getContent()).replace("\r\n", "\n"));
            screen.until("the sent notice", 5000, () -> "发送成功".equals(notification().tickerText));
        } finally {
            smtp.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "process.about")
    public void theNewVersionNotesTheHelpPagerAndAboutWithItsDeveloperSwitches() throws Exception {
        final Screen screen = settings(main());

        // The notes are one TextView: the prefix v1.0.0 followed by the description string
        // resource.
        open(screen, "rltNewVersion", NewVersionActivity.class);
        assertEquals(Arrays.asList("v1.0.0" + app.getString(R.string.txt_new_version_desc_content)),
                screen.shown("TextView1_newversionqq"));
        screen.back();

        // Tips & Help: a swipe turns to the second of three pages, and its dot lights.
        open(screen, "rltUseDesc", TipsHelpActivity.class);
        // One navigation dot per page, three in all; a swipe of -300 on the scroll layout turns to
        // the second page, after which the first dot shows pot_n and the second pot_p.
        final ViewGroup dots = screen.activity().findViewById(R.id.lltNavigation);
        assertEquals(3, dots.getChildCount());
        assertTrue(screen.shown("tv_second").isEmpty());
        screen.swipe("ScrollLayoutTest", -300);
        screen.until("the second page", 5000, () -> !screen.shown("tv_second").isEmpty());
        assertEquals(Arrays.asList("2.其次，将同一手机的蓝牙+USB与车机连接！"), screen.shown("tv_second"));
        assertEquals(R.drawable.pot_n, background(dots.getChildAt(0)));
        assertEquals(R.drawable.pot_p, background(dots.getChildAt(1)));
        screen.tap("btnLeft");

        // About: the installed package's version, size and date.
        open(screen, "rltAbout", AboutActivity.class);
        // The size reads as megabytes with two decimals, such as 12.34M; the date is the APK
        // file's modification time formatted as a day in GMT+8.
        assertEquals(Arrays.asList("1.0.0"), screen.shown("txt_about_version"));
        assertTrue(screen.shown("txt_about_size").toString(), screen.shown("txt_about_size").get(0).matches("\\d+\\.\\d\\dM"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        File apk = new File(app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).publicSourceDir);
        assertEquals(Arrays.asList(day.format(new Date(apk.lastModified()))), screen.shown("txt_about_date"));

        // Five quick taps on the version switch the integrator server (2 on this Android) to 1.
        ACache cache = ACache.get(app);
        // integratorServer starts at 2; five quick taps set it to 1 and store "1" under
        // IntegratorServer in ACache, together with the test key.
        assertEquals(2, HCLink.integratorServer);
        for (int i = 0; i < 5; i++) {
            screen.tap("txt_about_version");
        }
        assertEquals(1, HCLink.integratorServer);
        assertEquals("1", cache.getAsString("IntegratorServer"));
        assertEquals("test", cache.getAsString("test"));
        assertTrue(screen.toasts().toString(), screen.toasts().contains("设置成功：IntergratorServer=1  当前使用的是ooomserver"));

        // Five quick taps on the developer line open the control-version popup.
        for (int i = 0; i < 5; i++) {
            screen.tap("tv_developer");
        }
        // The popup shows the current control version 28; the spinner sits in the popup window, so
        // it is found through the latest popup rather than the activity.
        screen.until("the control-version popup", 5000, () -> !screen.shown("btn_set").isEmpty());
        assertEquals(Arrays.asList("28"), screen.shown("nowcontrolandridver"));
        Spinner versions = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.spinner);
        versions.setSelection(2);
        // step lets the selection change be handled before the set tap; index 2 gives version 26,
        // which goes to the field, to ACache and to the label.
        screen.step();
        screen.tap("btn_set");
        assertEquals(26, HCLink.controlAndroidVersion);
        assertEquals("26", cache.getAsString("ControlAndroidVersion"));
        assertEquals(Arrays.asList("26"), screen.shown("nowcontrolandridver"));
        assertTrue(screen.toasts().toString(), screen.toasts().contains("设置控制版本成功！"));
    }
}
