/*
 * Robolectric tests that send the car's weather requests to a WeatherService created and bound
 * before each test, against one WeatherServerRule server shared by the class. Replies are posted
 * on the main looper, so answer runs it while polling Car for up to 15 s. The last test calls
 * AppInfo.pairDays directly with built forecast halves, with no service involved.
 */
package com.cn.dormeza.ssp.weather.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.neusoft.hclink.aoa.Car;
import com.neusoft.ssp.weather.api.WeatherServerRule;
import com.neusoft.weather.bean.CityForeCastInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The car's weather requests, bound as USBAccessoryActivity binds the service, are answered from the server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    @ClassRule
    public static final WeatherServerRule SERVER = new WeatherServerRule();

    @Before
    public void bindService() {
        // A fresh service is built and bound before each test, so each test sends its requests to
        // it through Car.
        Robolectric.buildService(WeatherService.class).create().bind();
    }

    @After
    public void tearDown() {
        Car.reset();
    }

    /** The reply's value; the service answers on the main looper, which the test runs meanwhile. */
    private static List<?> answer(String funcId) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        Car.Reply reply = null;
        // Each pass runs the main looper and then waits at most 10 ms, so an answer posted late is
        // still seen before the 15 s deadline.
        while (reply == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            reply = Car.awaitReply("Weather", funcId, 10);
        }
        assertNotNull("no " + funcId + " reply", reply);
        return (List<?>) reply.value(0);
    }

    @Test
    public void todaysWeatherAndTheSixDayForecastComeFromTheServer() throws Exception {
        // For example, day 100 gives 100 % 3 = 1, so max is 23 and min is 15.
        int max = 23 + LocalDate.now().getDayOfYear() % 3 - 1;
        Car.request("Weather", "WEATHER_TODAY", 3, Car.encode("s", "101010100"));

        List<?> today = answer("WEATHER_TODAY");
        assertEquals(asList(0, "101010100", "蓝色"), today.subList(0, 3));
        assertEquals(asList("23", "北京", "40", 1), ((List<?>) today.get(3)).subList(1, 5));
        // Element 4 is today's forecast: condition, an empty entry, max and min as strings, then
        // the wind.
        assertEquals(asList("多云转晴", "", max + "", max - 8 + "", "北风3级"), today.get(4));
        assertEquals(asList(75, "良"), today.subList(5, 7));

        Car.request("Weather", "WEATHER_FORECAST", 4, Car.encode("s", "101010100"));

        List<?> six = answer("WEATHER_FORECAST");
        // Result 0 and a count of 6; element 2 holds the days, from yesterday to today + 4, so
        // index 5 is the last one.
        assertEquals(asList(0, 6), six.subList(0, 2));
        LocalDate last = LocalDate.now().plusDays(4);
        int lastMax = 23 + last.getDayOfYear() % 3 - 1;
        List<?> day = (List<?>) ((List<?>) six.get(2)).get(5);
        assertEquals(String.format("%02d/%02d", last.getMonthValue(), last.getDayOfMonth()), day.get(0));
        // Entries 2 to 7 hold wind power, wind direction, then max and min as numbers, followed by
        // 1 and 0.
        assertEquals(asList("3级", "北风", lastMax, lastMax - 8, 1, 0), day.subList(2, 8));
    }

    @Test
    public void aCityTheServerDoesNotKnowGetsResultOne() throws Exception {
        Car.request("Weather", "WEATHER_TODAY", 5, Car.encode("s", "101999999"));

        // For a code the server does not know, the result in element 0 is 1, not 0.
        assertEquals(1, answer("WEATHER_TODAY").get(0));
    }

    @Test
    public void twoTodayRequestsForOneCityAtOnceAreBothAnswered() throws Exception {
        Car.request("Weather", "WEATHER_TODAY", 6, Car.encode("s", "101010100"));
        Car.request("Weather", "WEATHER_TODAY", 7, Car.encode("s", "101010100"));

        Set<Integer> flows = new HashSet<Integer>();
        long end = System.currentTimeMillis() + 15000;
        // Each pass reads every reply again, so the set drops repeats; the loop ends once both
        // flows 6 and 7 have answered, or after 15 s.
        while (flows.size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            for (Car.Reply reply : Car.replies()) {
                if ("WEATHER_TODAY".equals(reply.funcId)) {
                    // Every today reply must carry result 0, not only the first.
                    assertEquals(0, ((List<?>) reply.value(0)).get(0));
                    flows.add(reply.flowId);
                }
            }
        }
        assertTrue("answered flows " + flows, flows.contains(6) && flows.contains(7));
    }

    private static CityForeCastInfo half(LocalDate date, boolean day) {
        CityForeCastInfo info = new CityForeCastInfo();
        // Day halves are at 08:00 and night halves at 20:00; temp is the day of month × 10 plus 1
        // for the day half, so day 10 gives 101 by day and 100 by night.
        info.setTime(date + (day ? " 08:00:00" : " 20:00:00"));
        info.setTemp(date.getDayOfMonth() * 10 + (day ? 1 : 0));
        return info;
    }

    @Test
    public void anEveningForecastPairsEachDayWithItsOwnNight() {
        LocalDate today = LocalDate.of(2024, 5, 10);
        List<CityForeCastInfo> yesterday = new ArrayList<CityForeCastInfo>();
        // The earlier list starts with a night two days back, then day and night for yesterday and
        // for today.
        yesterday.add(half(today.minusDays(2), false));
        for (int d = -1; d <= 0; d++) {
            yesterday.add(half(today.plusDays(d), true));
            yesterday.add(half(today.plusDays(d), false));
        }
        List<CityForeCastInfo> five = new ArrayList<CityForeCastInfo>();
        // Fetched in the evening, the later list starts with tonight, has day and night for days 1
        // to 4, and ends with the morning of day 5.
        five.add(half(today, false));
        for (int d = 1; d <= 4; d++) {
            five.add(half(today.plusDays(d), true));
            five.add(half(today.plusDays(d), false));
        }
        five.add(half(today.plusDays(5), true));

        // Pair d is the date today + d - 1, day half first: d = 0 is yesterday and d = 5 is today
        // + 4. The stray night two days back and the day-5 morning are left out.
        CityForeCastInfo[][] days = AppInfo.pairDays(five, yesterday);
        for (int d = 0; d < 6; d++) {
            LocalDate date = today.plusDays(d - 1);
            assertEquals(date + " 08:00:00", days[d][0].getTime());
            assertEquals(date + " 20:00:00", days[d][1].getTime());
        }
    }
}
