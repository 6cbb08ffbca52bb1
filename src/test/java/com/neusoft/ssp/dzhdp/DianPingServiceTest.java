/*
 * Binds DianPingService before each test and drives it through the static Car helper. A test sends
 * a DZDP request with a function id, a flow id and encoded arguments, and answer waits up to 10 s
 * for the reply and returns its first value. Replies take the form status, count, items: 0 means
 * success, and a failure comes back as 1 with count 0 and an empty list. A DianPingServer on port
 * 80, started once for the class, supplies the data behind the expected replies. The last test
 * stops the server and starts it again in finally.
 */
package com.neusoft.ssp.dzhdp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.amap.api.location.AMapLocation;
import com.neusoft.hclink.aoa.Car;
import com.neusoft.ssp.location.gps.MyLocation;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DianPingServer;

@RunWith(RobolectricTestRunner.class)
public class DianPingServiceTest {

    private static DianPingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 80 is fixed, so it must be free wherever the tests run.
        server = DianPingServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void bindService() {
        Robolectric.buildService(DianPingService.class).create().bind();
    }

    @After
    public void tearDown() {
        // Car's state is static, so it is reset after each test to keep replies from leaking into
        // the next one.
        Car.reset();
    }

    private static List<?> answer(String funcId) throws InterruptedException {
        // Looks a reply up by app and function id only, not by flow; a null after 10 s becomes a
        // failure naming the function.
        Car.Reply reply = Car.awaitReply("DZDP", funcId, 10000);
        assertNotNull("no " + funcId + " reply", reply);
        return (List<?>) reply.value(0);
    }

    @Test
    public void theCityListComesFromTheServer() throws Exception {
        Car.request("DZDP", "DZDP_CITYLIST", 1);

        // Status 0, a count of 2, then the two city names.
        assertEquals(asList(0, 2, asList("沈阳", "上海")), answer("DZDP_CITYLIST"));
    }

    @Test
    public void theRegionsOfACityComeFromTheServer() throws Exception {
        // Both requests are sent before either answer is awaited; each answer is still found,
        // since replies are matched by function id.
        Car.request("DZDP", "DZDP_REGIONLIST", 2, Car.encode("s", "沈阳"));
        Car.request("DZDP", "DZDP_AllREGIONLIST", 3, Car.encode("s", "沈阳"));

        assertEquals(asList(0, 3, asList("和平区", "沈河区", "浑南区")), answer("DZDP_REGIONLIST"));
        // Each region carries its name, the number of its areas and the area names, for example
        // 和平区 with 2 areas.
        assertEquals(asList(0, 3, asList(asList("和平区", 2, asList("太原街", "西塔")), asList("沈河区", 2,
                asList("中街", "五里河")), asList("浑南区", 1, asList("奥体中心")))), answer("DZDP_AllREGIONLIST"));
    }

    @Test
    public void aNearbySearchFindsTheBusinessesAroundThePhonesFix() throws Exception {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(41.80);
        fix.setLongitude(123.405);
        fix.setCity("沈阳市");
        // The fix goes through MyLocation's listener, so the nearby search runs from latitude
        // 41.80 and longitude 123.405.
        MyLocation.getInstance().myListener.onLocationChanged(fix);

        // The arguments are packed by the format (isi): an int, a string and an int.
        Car.request("DZDP", "DZDP_NEARBY", 5, Car.encode("(isi)", 1000, "美食", 7));

        List<?> answer = answer("DZDP_NEARBY");
        assertEquals(0, answer.get(0));
        assertEquals(2, answer.get(1));
        List<?> first = (List<?>) ((List<?>) answer.get(2)).get(0);
        List<?> second = (List<?>) ((List<?>) answer.get(2)).get(1);
        // Only the name at index 1 and the value at index 22 of each business record are compared.
        assertEquals(asList("西塔烤肉", 272), asList(first.get(1), first.get(22)));
        assertEquals(asList("海底捞火锅", 555), asList(second.get(1), second.get(22)));
    }

    @Test
    public void aRefusedSearchReachesTheCarAsFailure() throws Exception {
        // The search for 大连 is refused, and it reaches the car as status 1 with count 0 and an
        // empty list.
        Car.request("DZDP", "DZDP_REGIONBUSINESS", 6, Car.encode("(sssi)", "大连", "", "美食", 1));

        assertEquals(asList(1, 0, asList()), answer("DZDP_REGIONBUSINESS"));
    }

    @Test
    public void withTheServerUnreachableTheCityListAndTheCategoriesReachTheCarAsFailure() throws Exception {
        // Stopping the shared server makes both calls fail; finally restarts it on the same port
        // so later tests have a server whatever the outcome.
        server.stop();
        try {
            Car.request("DZDP", "DZDP_CITYLIST", 7);
            Car.request("DZDP", "DZDP_CATEGORIES", 8, Car.encode("s", "沈阳"));

            assertEquals(asList(1, 0, asList()), answer("DZDP_CITYLIST"));
            assertEquals(asList(1, 0, asList()), answer("DZDP_CATEGORIES"));
        } finally {
            server = DianPingServer.start(80);
        }
    }
}
