package com.cn.dormeza.ssp.weather.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.R;
import com.neusoft.ssp.weather.api.WeatherServerRule;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The weather app's first start: no city is stored, so after the logo the city list (copied from
 * raw/weather_all_city on first open) offers the hot cities; the one tapped gets its page with the
 * server's weather.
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

    @Test
    public void aHotCityPickedAtFirstStartShowsItsWeather() throws Exception {
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Activity add = Robolectric.buildActivity(AddCityActivity.class, next(start)).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_gps).performClick();

        GridView hot = (GridView) add.findViewById(R.id.hot_city_gridview);
        hot.performItemClick(null, 0, 0);
        idleUntil(add::isFinishing);
        assertTrue("the city was not added", add.isFinishing());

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
}
