package com.neusoft.ssp.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.hclink.aoa.Car;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SSP_DZDP_APITest {

    private final SSP_DZDP_API api = SSP_DZDP_API.getInstance();

    private final List<String> cities = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        api.setContext(RuntimeEnvironment.getApplication());
        api.setListener(new Listener() {
            @Override
            public void notifyRegionList(Object sender, String cityName) {
                cities.add(cityName);
                api.replyRegionList(sender, asList(cityName + "-1", cityName + "-2"));
            }
        });
        api.startWork();
    }

    @After
    public void tearDown() {
        Car.reset();
    }

    @Test
    public void aRegionListRequestIsAnsweredWithItsFlowAndTheValuesSent() throws Exception {
        Car.request("DZDP", "DZDP_REGIONLIST", 7, Car.encode("s", "上海"));

        Car.Reply reply = Car.awaitReply("DZDP", "DZDP_REGIONLIST", 5000);
        assertNotNull(reply);
        assertEquals(7, reply.flowId);
        assertEquals(asList(0, 2, asList("上海-1", "上海-2")), reply.value(0));
    }

    @Test
    public void pushedListsReachTheCarAsSent() {
        api.replyCityList(asList("北京", "上海"));
        SSP_DZDP_API.RegionItem region = api.newRegionItem();
        region.regionName = "浦东";
        region.subRegionCount = 5;
        region.subRegion = asList("陆家嘴", "张江");
        api.replyAllRegionList(request("DZDP_AllREGIONLIST", 9), asList(region));

        List<Car.Reply> replies = Car.replies();
        assertEquals("DZDP_CITYLIST", replies.get(0).funcId);
        assertEquals(0, replies.get(0).flowId);
        assertEquals(asList(0, 2, asList("北京", "上海")), replies.get(0).value(0));
        assertEquals(9, replies.get(1).flowId);
        assertEquals(asList(0, 1, asList(asList("浦东", 2, asList("陆家嘴", "张江")))), replies.get(1).value(0));
    }

    @Test
    public void aFrameThatDoesNotDecodeIsDroppedWithNoReply() throws Exception {
        assertFalse(Car.send("DZDP_REGIONLIST 上海"));
        assertFalse(Car.request("NOAPP", "DZDP_REGIONLIST", 1, Car.encode("s", "上海")));
        assertTrue(Car.request("DZDP", "DZDP_REGIONLIST", 2, "{\"D\":0,\"T\":\"s\""));
        Car.request("DZDP", "DZDP_REGIONLIST", 3, Car.encode("i", 5));
        Car.request("DZDP", "DZDP_REGIONLIST", 4, Car.encode("s", "北京"));

        Car.Reply reply = Car.awaitReply("DZDP", null, 5000);
        assertNotNull(reply);
        assertEquals(4, reply.flowId);
        assertEquals(asList("北京"), cities);
        assertEquals(1, Car.replies().size());
    }

    private static java.util.Hashtable<String, Object> request(String funcID, int flowID) {
        java.util.Hashtable<String, Object> table = new java.util.Hashtable<String, Object>();
        table.put("funcID", funcID);
        table.put("flowID", flowID);
        return table;
    }

    private static class Listener implements DZDP_RequestListener {
        public void notifyAllRegionList(Object sender, String categoryCode) {
        }

        public void notifyCategories(Object sender, String FuncID) {
        }

        public void notifyNearby(Object sender, int longitude, String latitude, int distance) {
        }

        public void notifyWakeup() {
        }

        public void notifyConnectStatus(int platform) {
        }

        public void notifyCityList(Object sender) {
        }

        public void notifyRegionList(Object sender, String cityName) {
        }

        public void notifyRegionBusiness(Object sender, String regionName, String cityName, String sortMode, int page) {
        }

        public void notifyCityBussisness(Object sender, String cityName) {
        }

        public void notifyBusinessPhoto(Object sender, int flowID, String reviewID) {
        }

        public void notifyBusinessPhoto(Object sender, List<Object> businessIdList) {
        }

        public void notifyExitApp() {
        }
    }
}
