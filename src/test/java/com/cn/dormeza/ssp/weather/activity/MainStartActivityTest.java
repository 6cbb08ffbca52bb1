package com.cn.dormeza.ssp.weather.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cn.dormeza.ssp.weather.R;
import com.neusoft.hclink.aoa.Car;
import com.neusoft.ssp.location.gps.MyLocation;
import com.neusoft.ssp.weather.api.WeatherServerRule;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The weather app's first start: no city is stored, so after the logo the city list (copied from
 * raw/weather_all_city on first open) offers the hot cities, or the GPS dialog finds the phone's
 * city; the city added gets its page with the server's weather. The car's requests are answered
 * from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartActivityTest {
    @ClassRule
    public static final WeatherServerRule SERVER = new WeatherServerRule();

    /** What the activity started once the logo's time was over. */
    private static Intent next(Activity a) {
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Runs the main looper, where the server's answers arrive, until done holds. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        Car.reset();
    }

    /** The car's reply to funcId, while the main looper, where the app answers, runs. */
    private static List<?> answer(String funcId) throws InterruptedException {
        Car.Reply reply = null;
        for (long end = System.currentTimeMillis() + 15000; reply == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            reply = Car.awaitReply("Weather", funcId, 10);
        }
        assertNotNull("no " + funcId + " reply", reply);
        return (List<?>) reply.value(0);
    }

    /** At the first start, the GPS dialog cancelled, 北京 (the first hot city) is added; returns the add screen. */
    private static Activity addBeijing() throws InterruptedException {
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Activity add = Robolectric.buildActivity(AddCityActivity.class, next(start)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_gps).performClick();

        GridView hot = (GridView) add.findViewById(R.id.hot_city_gridview);
        hot.performItemClick(null, 0, 0);
        idleUntil(add::isFinishing);
        assertTrue("the city was not added", add.isFinishing());
        return add;
    }

    @Test
    public void aHotCityPickedAtFirstStartShowsItsWeather() throws Exception {
        Activity add = addBeijing();

        Activity page = Robolectric.buildActivity(MainStartActivity.class, next(add)).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        int max = 23 + LocalDate.now().getDayOfYear() % 3 - 1;
        assertEquals("北京", text(page, R.id.current_city));
        assertEquals("23", text(page, R.id.current_temperature));
        assertEquals("多云", text(page, R.id.weather_status));
        assertEquals("40%", text(page, R.id.humidity_data));
        assertEquals(max - 8 + "~" + max + "℃", text(page, R.id.min_max));
        idleUntil(() -> text(page, R.id.pollute_num).equals("75") && text(page, R.id.warning_name).equals("蓝色"));
        assertEquals("75", text(page, R.id.pollute_num));
        assertEquals("蓝色", text(page, R.id.warning_name));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCarsTodayRequestForAStoredCityGetsItsWeatherWithTheServersAirAndWarning() throws Exception {
        Robolectric.buildActivity(MainStartActivity.class, next(addBeijing())).setup();
        Car.request("Weather", "WEATHER_TODAY", 3, Car.encode("s", "101010100"));

        List<?> today = answer("WEATHER_TODAY");
        assertEquals(asList(0, "101010100", "蓝色"), today.subList(0, 3));
        assertEquals(asList("23", "北京", "40", 1), ((List<?>) today.get(3)).subList(1, 5));
        assertEquals(asList(75, "良"), today.subList(5, 7));
    }

    @Test
    public void theCarsAqiRankRequestGetsTheServersTopTen() throws Exception {
        Robolectric.buildActivity(MainStartActivity.class).setup();
        Car.request("Weather", "WEATHER_AQIRANK", 4, Car.encode("i", 0));

        List<?> rank = answer("WEATHER_AQIRANK");
        assertEquals(asList(0, 10), rank.subList(0, 2));
        assertEquals(asList(1, 35, "深圳"), ((List<?>) rank.get(2)).get(0));
        assertEquals(asList(10, 110, "沈阳"), ((List<?>) rank.get(2)).get(9));
    }

    @Test
    public void aFixInShenyangAddsItThroughTheGpsDialog() throws Exception {
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Activity add = Robolectric.buildActivity(AddCityActivity.class, next(start)).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(41.80);
        fix.setLongitude(123.43);
        fix.setCity("沈阳市");
        MyLocation.getInstance().myListener.onLocationChanged(fix);
        idleUntil(add::isFinishing);

        Activity page = Robolectric.buildActivity(MainStartActivity.class, next(add)).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("沈阳", text(page, R.id.current_city));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gps_icon).getVisibility());

        // The car's request for the GPS city's weather is answered for the stored city.
        Car.request("Weather", "WEATHER_GPSTODAY", 6);
        assertEquals(asList(0, "101070101"), answer("WEATHER_GPSTODAY").subList(0, 2));
    }
}
