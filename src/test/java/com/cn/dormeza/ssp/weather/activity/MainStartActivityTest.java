/*
 * Robolectric tests that drive the weather app's screens and its WeatherService against one
 * WeatherServerRule server, talking to the app as the car does through Car's static request and
 * reply calls. Most tests begin with addBeijing or beijingPage. The start screen's delayed intent
 * opens AddCityActivity, the GPS dialog is cancelled and the first hot city is picked, and the add
 * screen's own next intent then opens the city page. The server's answers are posted to the main
 * looper, so the helpers run it in polling loops bounded at 15 s of wall time instead of blocking.
 * Car.reset runs after each test.
 */
package com.cn.dormeza.ssp.weather.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.Constants;
import com.cn.dormeza.ssp.weather.common.data.Hour24WeatherData;
import com.cn.dormeza.ssp.weather.service.DemoActivity;
import com.cn.dormeza.ssp.weather.service.WeatherService;
import com.neusoft.hclink.aoa.Car;
import com.neusoft.ssp.location.gps.MyLocation;
import com.neusoft.ssp.weather.api.WeatherServerRule;
import com.neusoft.weather.bean.AQI_Info;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The weather app's first start: no city is stored, so after the logo the city list (copied from
 * raw/weather_all_city on first open) offers the hot cities, or the GPS dialog finds the phone's
 * city; the city added gets its page with the server's weather. The car's requests are answered
 * from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartActivityTest {
    /**
     * A class rule, so one server instance wraps all tests of this class rather than each test
     * getting its own.
     */
    @ClassRule
    public static final WeatherServerRule SERVER = new WeatherServerRule();

    /** What the activity started once the logo's time was over. */
    private static Intent next(Activity a) {
        // Advances the main looper by 1.5 s of simulated time so the logo's delayed start fires;
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call on
        // the same activity sees the next one or null.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Runs the main looper, where the server's answers arrive, until done holds. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is in wall time; on timeout the loop just ends and the caller's own
        // assertion reports the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The sleep gives the threads that talk to the server time to post their results
            // before the looper is run again.
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        // Requests and replies go through Car's static state, so it is reset after each test.
        Car.reset();
    }

    /** The car's reply to funcId, while the main looper, where the app answers, runs. */
    private static List<?> answer(String funcId) throws InterruptedException {
        Car.Reply reply = null;
        // Each pass runs the main looper, where the app answers, then waits at most 10 ms for the
        // reply, so a late answer is still picked up within the 15 s bound.
        for (long end = System.currentTimeMillis() + 15000; reply == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            reply = Car.awaitReply("Weather", funcId, 10);
        }
        assertNotNull("no " + funcId + " reply", reply);
        // The reply's first value is the answer list; its element 0 is the result code that the
        // tests compare with 0.
        return (List<?>) reply.value(0);
    }

    /** At the first start, the GPS dialog cancelled, 北京 (the first hot city) is added; returns the add screen. */
    private static Activity addBeijing() throws InterruptedException {
        // setup() takes the activity through create, start and resume, which schedules the logo's
        // delayed start.
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Activity add = Robolectric.buildActivity(AddCityActivity.class, next(start)).setup().get();
        // Cancelling the GPS dialog leaves the hot-city grid as the way to add a city.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_gps).performClick();

        GridView hot = (GridView) add.findViewById(R.id.hot_city_gridview);
        // Position 0 with a null view picks the first hot city, 北京.
        hot.performItemClick(null, 0, 0);
        // The add screen finishes once the city is stored, so this waits for the server round
        // trip.
        idleUntil(add::isFinishing);
        assertTrue("the city was not added", add.isFinishing());
        return add;
    }

    @Test
    public void aHotCityPickedAtFirstStartShowsItsWeather() throws Exception {
        Activity add = addBeijing();

        Activity page = Robolectric.buildActivity(MainStartActivity.class, next(add)).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The server's top temperature for a day depends on its day of year, for example day 100
        // gives 100 % 3 = 1 and 23 + 1 - 1 = 23, so min_max reads "15~23℃".
        int max = 23 + LocalDate.now().getDayOfYear() % 3 - 1;
        assertEquals("北京", text(page, R.id.current_city));
        assertEquals("23", text(page, R.id.current_temperature));
        assertEquals("多云", text(page, R.id.weather_status));
        assertEquals("40%", text(page, R.id.humidity_data));
        assertEquals(max - 8 + "~" + max + "℃", text(page, R.id.min_max));
        // Air and warning come in later answers than the current weather, so they are waited for
        // separately.
        idleUntil(() -> text(page, R.id.pollute_num).equals("75") && text(page, R.id.warning_name).equals("蓝色"));
        assertEquals("75", text(page, R.id.pollute_num));
        assertEquals("蓝色", text(page, R.id.warning_name));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCarsTodayRequestForAStoredCityGetsItsWeatherWithTheServersAirAndWarning() throws Exception {
        // The city page is built from the add screen's next intent before the car asks for the
        // stored 北京 by code.
        Robolectric.buildActivity(MainStartActivity.class, next(addBeijing())).setup();
        Car.request("Weather", "WEATHER_TODAY", 3, Car.encode("s", "101010100"));

        List<?> today = answer("WEATHER_TODAY");
        // The answer starts with result 0, the city code and the warning level; element 3 is a
        // nested list whose entries 1 to 4 are checked, and entries 5 and 6 hold the AQI and its
        // level.
        assertEquals(asList(0, "101010100", "蓝色"), today.subList(0, 3));
        assertEquals(asList("23", "北京", "40", 1), ((List<?>) today.get(3)).subList(1, 5));
        assertEquals(asList(75, "良"), today.subList(5, 7));
    }

    @Test
    public void theCarsAqiRankRequestGetsTheServersTopTen() throws Exception {
        // No city is stored here, yet the rank request is still answered.
        Robolectric.buildActivity(MainStartActivity.class).setup();
        Car.request("Weather", "WEATHER_AQIRANK", 4, Car.encode("i", 0));

        List<?> rank = answer("WEATHER_AQIRANK");
        // Result 0 and a count of 10, then a list of rows, each as rank, AQI and city name, best
        // first.
        assertEquals(asList(0, 10), rank.subList(0, 2));
        assertEquals(asList(1, 35, "深圳"), ((List<?>) rank.get(2)).get(0));
        assertEquals(asList(10, 110, "沈阳"), ((List<?>) rank.get(2)).get(9));
    }

    @Test
    public void twoRequestsInARowAreEachAnsweredUnderTheirOwnFlow() throws Exception {
        MainStartActivity page = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Car.request("Weather", "WEATHER_INDEX", 4, Car.encode("s", "101010100"));
        Car.request("Weather", "WEATHER_AQIRANK", 5, Car.encode("i", 0));
        // Both requests wait in the app's queue before either is asked of the server.
        for (long end = System.currentTimeMillis() + 5000; !(page.ApiHandler.hasMessages(Constants.INDEX_WEATHER_DATA)
                && page.ApiHandler.hasMessages(Constants.AQI_RANK_DATA)) && System.currentTimeMillis() < end; ) {
            // The loop only sleeps and does not run the looper, so the handler's messages stay
            // queued; this proves both requests are waiting before either is handled. It gives up
            // after 5 s.
            Thread.sleep(10);
        }

        idleUntil(() -> Car.replies().size() >= 2);
        // The replies' arrival order is not fixed, so they are sorted; in reverse string order
        // "WEATHER_INDEX/4" comes before "WEATHER_AQIRANK/5" because 'I' follows 'A'. Each reply
        // must keep its own flow id.
        assertEquals(asList("WEATHER_INDEX/4", "WEATHER_AQIRANK/5"), Car.replies().stream()
                .map(r -> r.funcId + "/" + r.flowId).sorted(Collections.reverseOrder()).collect(Collectors.toList()));
    }

    @Test
    public void aFixInShenyangAddsItThroughTheGpsDialog() throws Exception {
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Activity add = Robolectric.buildActivity(AddCityActivity.class, next(start)).setup().get();
        // A fix in 沈阳 is handed straight to MyLocation's listener, in place of the GPS dialog's
        // search.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(41.80);
        fix.setLongitude(123.43);
        fix.setCity("沈阳市");
        MyLocation.getInstance().myListener.onLocationChanged(fix);
        // The add screen finishes once the located city has been stored.
        idleUntil(add::isFinishing);

        Activity page = Robolectric.buildActivity(MainStartActivity.class, next(add)).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // The page shows the name without the 市 of the fix, and the GPS icon marks the city as the
        // located one.
        assertEquals("沈阳", text(page, R.id.current_city));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gps_icon).getVisibility());

        // The car's request for the GPS city's weather is answered for the stored city.
        Car.request("Weather", "WEATHER_GPSTODAY", 6);
        // The GPS request has no parameter; its answer carries 沈阳's code.
        assertEquals(asList(0, "101070101"), answer("WEATHER_GPSTODAY").subList(0, 2));
    }

    /** 北京 added at the first start, its page shown once the logo's time is over. */
    private static Activity beijingPage() throws InterruptedException {
        Activity page = Robolectric.buildActivity(MainStartActivity.class, next(addBeijing())).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return page;
    }

    /** The city page that the flipper shows. */
    private static View shown(Activity page) {
        // The flipper holds one page per stored city; the current view is the page of the named
        // city.
        return ((ViewFlipper) page.findViewById(R.id.main_viewflipper)).getCurrentView();
    }

    /** The texts of the views with these ids under root, in tree order. */
    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        // The root is checked before its children, so the result follows depth-first tree order; a
        // tree with no matching view gives an empty list.
        if (root instanceof TextView && IntStream.of(ids).anyMatch(id -> id == root.getId())) {
            texts.add(((TextView) root).getText().toString());
        }
        // Non-groups have no children, so the loop stops at once for them.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i), ids));
        }
        return texts;
    }

    /** A finger drags across the view from (100, 100) by dx, dy pixels in 60 ms and lifts. */
    private static void drag(View view, int dx, int dy) {
        long down = SystemClock.uptimeMillis();
        // Seven events: DOWN at i = 0, MOVE for 1 to 5, UP at 6, 10 ms apart. With dx 300 the x
        // goes 100, 150, 200 and so on to 400.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, 100 + dx * i / 6f, 100 + dy * i / 6f, 0);
            view.dispatchTouchEvent(event);
            // Each event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void aCellOfTheCityStripOpensThatCityAndASwipeTheOther() throws Exception {
        Activity page = beijingPage();
        // A second city, the second hot city, is added while the page is open.
        addHotCity(1);

        page.findViewById(R.id.add_city).performClick();
        // The add_city button opens the city strip; the intent is kept so the result can be
        // delivered under it.
        Intent strip = shadowOf(page).getNextStartedActivity();
        Activity manager = Robolectric.buildActivity(CityManagerActivity.class, strip).setup().get();
        ((GridView) manager.findViewById(R.id.city_layout)).performItemClick(null, 1, 1);
        // The manager's result is handed back under request code 18, as the page expects when the
        // strip returns, and the looper then applies it.
        shadowOf(page).receiveResult(strip, 18, shadowOf(manager).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("上海", text(page, R.id.current_city));
        assertEquals(asList("26"), texts(shown(page), R.id.current_temperature));
        // The page opened again shows and names the chosen city.
        Activity again = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        assertEquals(asList("26"), texts(shown(again), R.id.current_temperature));
        assertEquals("上海", text(again, R.id.current_city));

        // A 300 px drag to the right flips back to the other city.
        drag(shown(page), 300, 0);
        assertEquals("北京", text(page, R.id.current_city));
        assertEquals(asList("23"), texts(shown(page), R.id.current_temperature));
    }

    @Test
    public void aShortPullLeavesThePageALongOneFetchesTheCityAgain() throws Exception {
        Activity page = beijingPage();
        ViewGroup pulled = (ViewGroup) shown(page);
        // The pull header is the first child of the page's first child.
        TextView header = (TextView) ((ViewGroup) pulled.getChildAt(0)).getChildAt(0);
        drag(pulled, 0, 100);
        // A 100 px pull is too short to refresh, so the header stays empty.
        assertEquals("", header.getText().toString());

        drag(pulled, 0, 400);
        // A 400 px pull starts a refresh, and the header shows the refreshing text.
        assertEquals("正在刷新…", header.getText().toString());
        // After the refresh the flipper shows a new view in place of the pulled one, still with
        // 北京's temperature.
        idleUntil(() -> shown(page) != pulled);
        assertNotSame(pulled, shown(page));
        assertEquals(asList("23"), texts(shown(page), R.id.current_temperature));
    }

    @Test
    public void aTapShowsTheChartOfTheNext24HoursASecondHidesIt() throws Exception {
        Activity page = beijingPage();
        View chart = page.findViewById(R.id.chart_main);
        page.findViewById(R.id.btn_24h).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart takes the city's stored hours, one 48 dp column each.
        List<Hour24WeatherData> hours = AppInfo.hour24Map.get("101010100");
        LocalDateTime next = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(1);
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        assertEquals(24, hours.size());
        assertEquals(next.format(time), hours.get(0).getPredictTime());
        assertEquals(next.plusHours(23).format(time), hours.get(23).getPredictTime());
        // The width is 24 × 48 dp, which is 1152 px at density 1.
        assertEquals(Math.round(24 * 48 * page.getResources().getDisplayMetrics().density), chart.getWidth());

        page.findViewById(R.id.btn_24h).performClick();
        // The second tap hides the chart without running the looper.
        assertEquals(View.GONE, chart.getVisibility());
    }

    @Test
    public void theSixDayStripRunsFromYesterdayAndADayOpensItsDetail() throws Exception {
        Activity page = beijingPage();
        GridView week = (GridView) page.findViewById(R.id.week_temp);
        LocalDate today = LocalDate.now();
        List<String> names = new ArrayList<>(), dates = new ArrayList<>();
        for (int d = -1; d <= 4; d++) {
            // Six days from yesterday (d = -1) to today + 4. Today is named 今天, and the other days
            // 周 followed by the character for the ISO weekday, Monday being 1 and so index 0.
            names.add(d == 0 ? "今天" : "周" + "一二三四五六日".charAt(today.plusDays(d).getDayOfWeek().getValue() - 1));
            dates.add(today.plusDays(d).format(DateTimeFormatter.ofPattern("MM/dd")));
        }
        assertEquals(names, texts(week, R.id.week_name));
        assertEquals(dates, texts(week, R.id.date_name));

        // Position 0 is yesterday, so position 2 is tomorrow and its detail dialog opens.
        week.performItemClick(week.getChildAt(2), 2, 2);
        Dialog detail = ShadowDialog.getLatestDialog();
        LocalDate tomorrow = today.plusDays(1);
        // For example, if tomorrow is day 101, then 101 % 3 = 2 gives 24, so the range reads
        // "16~24℃".
        int max = 23 + tomorrow.getDayOfYear() % 3 - 1;
        assertEquals(asList(tomorrow.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), "多云转晴",
                max - 8 + "~" + max + "℃", "北风3级", "05:50", "19:10"),
                texts(detail.getWindow().getDecorView(), R.id.date_year_mouth, R.id.msg_weather_condition,
                        R.id.msg_temp_range, R.id.msg_wind_power_direction, R.id.msg_rise_time, R.id.msg_sunset_time));
        // The close button dismisses the detail dialog.
        detail.findViewById(R.id.close_detail).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void theNineIndexCardsShowTheServersAdviceAndACardOpensItsDialog() throws Exception {
        Activity page = beijingPage();
        GridView cards = (GridView) page.findViewById(R.id.card_all);
        // One advice text per card, in the grid's order.
        assertEquals(asList("宜穿薄外套", "适宜", "适宜", "中等", "少发", "控油", "适宜", "适宜", "不带伞"),
                texts(cards, R.id.card_msg));

        // The fourth card, UV, opens a dialog with its name and the same advice as its card.
        cards.performItemClick(cards.getChildAt(3), 3, 3);
        assertEquals(asList("紫外线指数", "中等"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.dialog_cardname, R.id.dialog_cardmsg));
    }

    /**
     * An overload for a row or a sub-view, used where a whole activity is not at hand.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 北京's page once the server's air is in; its air badge opens the air-quality screen. */
    private static Activity beijingAir() throws InterruptedException {
        Activity page = beijingPage();
        // The badge is clicked only after the air answer has arrived, so the air screen gets the
        // server's values.
        idleUntil(() -> text(page, R.id.pollute_num).equals("75"));
        page.findViewById(R.id.layout_card_polluting).performClick();
        return Robolectric.buildActivity(AirQualityActivity.class, next(page)).setup().get();
    }

    @Test
    public void theAirBadgeOpensTheServersAirQualityAndItsLastSevenDays() throws Exception {
        Activity air = beijingAir();
        assertEquals(asList("75", "良", "7", "56", "84", "25", "9"), asList(text(air, R.id.air_aqi),
                text(air, R.id.air_condition), text(air, R.id.aqi_rank), text(air, R.id.pm_25_value),
                text(air, R.id.pm_10_value), text(air, R.id.no2_value), text(air, R.id.so2_value)));
        // AppInfo.aqi7_list is static and fills in after the screen opens; the server's seven days
        // run from 45 up to 75 in steps of 5.
        idleUntil(() -> AppInfo.aqi7_list.size() == 7);
        assertEquals(asList(45, 50, 55, 60, 65, 70, 75),
                AppInfo.aqi7_list.stream().map(AQI_Info::getAqi).collect(Collectors.toList()));
    }

    @Test
    public void theRankingShowsTheBestTenAndTheWorstTenTheOtherWayRound() throws Exception {
        Activity air = beijingAir();
        air.findViewById(R.id.layout_pollute).performClick();
        ListView list = (ListView) air.findViewById(R.id.air_citylist);
        // The ranking list becomes visible only after the pollute tab is clicked and the looper
        // has run.
        idleUntil(list::isShown);
        List<String> best = asList("1 深圳 35", "2 广州 40", "3 上海 48", "4 杭州 55", "5 重庆 60", "6 南京 68",
                "7 北京 75", "8 武汉 85", "9 天津 92", "10 沈阳 110");
        // Rows are built through the adapter with no recycled view, so all rows are read whether
        // or not the list has laid them out.
        Supplier<List<String>> shown = () -> IntStream.range(0, list.getAdapter().getCount()).mapToObj(i -> {
            View row = list.getAdapter().getView(i, null, list);
            return text(row, R.id.list_city_num) + " " + text(row, R.id.list_cityname) + " " + text(row, R.id.list_aqi);
        }).collect(Collectors.toList());
        assertEquals(best, shown.get());

        air.findViewById(R.id.layout_pollute_worst).performClick();
        // The worst-first tab shows the same ten rows in reverse.
        List<String> worst = new ArrayList<>(best);
        Collections.reverse(worst);
        assertEquals(worst, shown.get());
    }

    @Test
    public void theAirScreenOpenedAgainAfterItsRankingReturnsToItsAir() throws Exception {
        Activity air = beijingAir();
        air.findViewById(R.id.layout_pollute).performClick();
        ListView list = (ListView) air.findViewById(R.id.air_citylist);
        idleUntil(list::isShown);
        assertTrue(list.isShown());

        // A second air screen built from the same intent is closed with its return button, which
        // must show the air layout and not the ranking.
        Activity again = Robolectric.buildActivity(AirQualityActivity.class, air.getIntent()).setup().get();
        again.findViewById(R.id.air_quality_return).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_air_quality).getVisibility());
    }

    /** With a city stored, the add screen adds the hot city at this position. */
    private static void addHotCity(int position) throws InterruptedException {
        Activity add = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        ((GridView) add.findViewById(R.id.hot_city_gridview)).performItemClick(null, position, 0);
        idleUntil(add::isFinishing);
    }

    @Test
    public void beijingsWarningCardOpensItsWarningAndShanghaiShowsNone() throws Exception {
        Robolectric.buildActivity(MainStartActivity.class, next(addBeijing())).setup();
        addHotCity(1);
        // The app opened again shows both cities, 北京 first; the shown city's warnings are asked for.
        Activity page = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        idleUntil(() -> text(page, R.id.warning_name).equals("蓝色"));
        // The flipper's second child is 上海's page, whose warning block is hidden because it has no
        // warning.
        View shanghai = ((ViewGroup) page.findViewById(R.id.main_viewflipper)).getChildAt(1);
        assertEquals("26", text(shanghai, R.id.current_temperature));
        assertEquals(View.GONE, ((View) shanghai.findViewById(R.id.warning_name).getParent()).getVisibility());

        ((View) page.findViewById(R.id.warning_name).getParent()).performClick();
        // Clicking the warning block opens the warning screen with 北京's text.
        Activity warn = Robolectric.buildActivity(WarnActivity.class, next(page)).setup().get();
        assertEquals("北京市气象台发布大风蓝色预警", text(warn, R.id.title_content));
        assertEquals("预计今天北京有大风，请注意防范。", text(warn, R.id.warn_content));
    }

    @Test
    public void managingCitiesDeletesOneOfThreeAndKeepsTheLast() throws Exception {
        // With 上海 and 广州 added after 北京, there are three cities in the order they were added.
        Activity page = Robolectric.buildActivity(MainStartActivity.class, next(addBeijing())).setup().get();
        addHotCity(1);
        addHotCity(2);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        page.findViewById(R.id.add_city).performClick();
        Activity manager = Robolectric.buildActivity(CityManagerActivity.class, next(page)).setup().get();
        GridView grid = (GridView) manager.findViewById(R.id.city_layout);
        // Runs the looper first so that deletions are applied; only cells whose name view is shown
        // are counted.
        Supplier<List<String>> shown = () -> {
            ShadowLooper.idleMainLooper();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).findViewById(R.id.gps_city).isShown()) {
                    names.add(text(grid.getChildAt(i), R.id.gps_city));
                }
            }
            return names;
        };
        assertEquals(asList("北京", "上海", "广州"), shown.get());

        // Delete mode shows each cell's delete icon; the first cell's icon removes 北京.
        manager.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        grid.getChildAt(0).findViewById(R.id.delete_one_icon).performClick();
        assertEquals(asList("上海", "广州"), shown.get());
        grid.getChildAt(0).findViewById(R.id.delete_one_icon).performClick();
        // The first of these two clicks removes 上海; the second, with one city left, is refused
        // with a toast.
        grid.getChildAt(0).findViewById(R.id.delete_one_icon).performClick();
        assertEquals(asList("广州"), shown.get());
        assertEquals("请至少保留一个城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstBackAsksAgainAndTheSecondEndsTheApp() throws Exception {
        Activity page = Robolectric.buildActivity(MainStartActivity.class, next(addBeijing())).setup().get();
        // A back press is sent as a DOWN then UP pair of key events.
        Runnable back = () -> {
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        };
        // The first press only shows a toast and leaves the process alive.
        back.run();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The second press follows at once, with no time advanced, so it exits the app and kills
        // the process.
        back.run();
        assertEquals("晴空天气已退出", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theDemoScreenBindsTheWeatherServiceWhichAnswersTheCarsTodayRequestForShanghai() throws Exception {
        Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // DemoActivity starts a service; the intent is resolved through the package manager to
        // check that it names WeatherService.
        Intent bound = shadowOf(demo.getApplication()).getNextStartedService();
        ServiceInfo service = demo.getPackageManager().resolveService(bound, 0).serviceInfo;
        assertEquals(WeatherService.class.getName(), service.name);
        // The service is created and bound with that same intent.
        Robolectric.buildService(WeatherService.class, bound).create().bind();

        Car.request("Weather", "WEATHER_TODAY", 7, Car.encode("s", "101020100"));
        List<?> today = answer("WEATHER_TODAY");
        // 上海 has no warning, so the third entry is empty; its AQI is 48, 优.
        assertEquals(asList(0, "101020100", ""), today.subList(0, 3));
        assertEquals(asList("26", "上海", "70", 7), ((List<?>) today.get(3)).subList(1, 5));
        assertEquals(asList(48, "优"), today.subList(5, 7));
    }

    @Test
    public void theWeatherServiceAnswersBothOfTwoGpsRequestsMadeBeforeTheFix() throws Exception {
        // The service is built here without an intent; no city is stored, so the GPS requests must
        // wait for a fix.
        Robolectric.buildService(WeatherService.class).create().bind();
        Car.request("Weather", "WEATHER_GPSTODAY", 8);
        Car.request("Weather", "WEATHER_GPSTODAY", 9);
        // The wake-up is answered on the link's thread after both, so both have reached the service.
        Car.request("Weather", "WEATHER_WAKEUP", 10, Car.encode("s", ""));
        // The link answers its requests in order, so the wake-up reply shows that both GPS
        // requests have reached the service.
        assertNotNull(Car.awaitReply("Weather", "WEATHER_WAKEUP", 5000));
        // Running the looper lets the service handle the queued requests before the fix arrives.
        ShadowLooper.idleMainLooper();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(41.80);
        fix.setLongitude(123.43);
        fix.setCity("沈阳市");
        MyLocation.getInstance().myListener.onLocationChanged(fix);

        Supplier<List<String>> gps = () -> Car.replies().stream().filter(r -> r.funcId.equals("WEATHER_GPSTODAY"))
                .map(r -> r.flowId + " " + ((List<?>) r.value(0)).subList(0, 2)).sorted().collect(Collectors.toList());
        idleUntil(() -> gps.get().size() >= 2);
        // Both pending requests are answered with 沈阳's code from the one fix.
        assertEquals(asList("8 [0, 101070101]", "9 [0, 101070101]"), gps.get());
    }
}
