package com.neusoft.ssp.weather.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.ssp.net.HttpRequestHandler;
import com.neusoft.weather.bean.CityForeCastInfo;
import com.neusoft.weather.bean.WeatherInfo;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;

import org.apache.http.Header;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The weather server's answers reach WeatherAPI's caller over https and parse to the data sent. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAPITest {
    @ClassRule
    public static final WeatherServerRule SERVER = new WeatherServerRule();

    /** Collects one answer; the handler runs on the main looper, which the test idles. */
    static class Answer implements HttpRequestHandler {
        int status;
        byte[] body;
        boolean success, done;

        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            status = statusCode;
            body = responseBody;
            success = done = true;
        }

        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            status = statusCode;
            done = true;
        }

        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void liveWeatherAndFiveDayForecastOfACityArriveAsTheServerSentThem() throws Exception {
        WeatherAPI api = new WeatherAPI(false);
        Answer live = new Answer();
        Answer five = new Answer();
        api.requestNormalWeather("20240501", "101010100", live);
        api.request5DaysForeCast("20240501", "101010100", five);

        WeatherInfo info = WeatherParser.parseWeatherInfo(live.await().text());
        assertEquals("北京", info.getName());
        assertEquals(23, info.getTemperature());
        assertEquals(40, info.getHumidity());
        assertEquals("1,多云", info.getWeatherPhen());

        ArrayList<CityForeCastInfo> days = WeatherParser.parseCityForeCast(five.await().text());
        assertEquals(10, days.size());
        assertEquals(LocalDate.now() + " 08:00:00", days.get(0).getTime());
        assertEquals(LocalDate.now().plusDays(4) + " 20:00:00", days.get(9).getTime());
        assertEquals("北风", days.get(0).getWind_dir());
        assertEquals("0,晴", days.get(1).getWeather_phen());
        assertEquals(days.get(0).getTemp() - 8, days.get(1).getTemp());
    }

    @Test
    public void aCityTheServerDoesNotKnowReachesTheFailureHandlerWithItsStatus() throws Exception {
        Answer answer = new Answer();
        new WeatherAPI(false).requestNormalWeather("20240501", "101999999", answer);
        answer.await();
        assertFalse(answer.success);
        assertEquals(404, answer.status);
    }
}
