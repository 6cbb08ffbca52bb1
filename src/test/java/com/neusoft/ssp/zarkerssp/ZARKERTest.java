/*
 * Runs ZakerServer on port 80 for the whole class, binds a new ZARKER service for each test and
 * sends it car requests through Car. answer finds a reply by both funcId and flowId, running the
 * main looper between checks. Car is cleared after each test. The failure test stops the shared
 * server and starts it again in a finally block, so stopServer still has a running server to stop.
 */
package com.neusoft.ssp.zarkerssp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.neusoft.hclink.aoa.Car;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ZakerServer;

@RunWith(RobolectricTestRunner.class)
public class ZARKERTest {

    /**
     * Shared by every test in the class. It is reassigned when the failure test restarts it.
     */
    private static ZakerServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ZakerServer.start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private ZARKER zarker;

    @Before
    public void bindService() {
        // get() keeps the service instance so the first test can read its imageLoader.
        zarker = Robolectric.buildService(ZARKER.class).create().bind().get();
    }

    @After
    public void tearDown() {
        Car.reset();
    }

    /**
     * Matching the flowId as well as the funcId tells apart several replies under one funcId, such
     * as the CHANNELLIST answers to flows 1 and 6.
     */
    private static List<?> answer(String funcId, int flowId) throws InterruptedException {
        // Ten-second deadline for this one reply.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Car.Reply r : Car.replies()) {
                if (funcId.equals(r.funcId) && r.flowId == flowId) {
                    return (List<?>) r.value(0);
                }
            }
            // Used only to wait up to 50 ms between passes; its result is dropped.
            Car.awaitReply("ZARKER", "none", 50);
        }
        throw new AssertionError("no " + funcId + " reply to flow " + flowId);
    }

    @Test
    public void channelsArticlesAndAnArticleComeFromTheServer() throws Exception {
        Car.request("ZARKER", "ZARKER_CHANNELLIST", 1);
        assertEquals(asList(0, 3, asList(asList("660", "头条"), asList("5", "汽车"), asList("9", "科技"))),
                answer("ZARKER_CHANNELLIST", 1));

        Car.request("ZARKER", "ZARKER_ARTICLELIST", 2, Car.encode("(si)", "660", 0));
        assertEquals(asList(0, "660", 0, 2, asList(
                asList("5f1a01", "沈阳地铁四号线开通运营", "2024-05-01 08:30:00", "头条", "辽宁日报"),
                asList("5f1a02", "五一假期出行人数创新高", "2024-05-01 07:10:00", "头条", "新华社"))),
                answer("ZARKER_ARTICLELIST", 2));

        // An unknown channel gets the failure reply alone (frames are handled in order, so every
        // reply to flow 5 is there once flow 6 is answered).
        Car.request("ZARKER", "ZARKER_ARTICLELIST", 5, Car.encode("(si)", "999", 0));
        // Flow 6 marks a point in the order: once it is answered, every reply to flow 5 has been
        // recorded.
        Car.request("ZARKER", "ZARKER_CHANNELLIST", 6);
        answer("ZARKER_CHANNELLIST", 6);
        List<List<?>> replies = new ArrayList<>();
        for (Car.Reply r : Car.replies()) {
            if (r.flowId == 5) {
                replies.add((List<?>) r.value(0));
            }
        }
        // Flow 5 has exactly one reply: 1, "999", 0, 0 and an empty list.
        assertEquals(asList(asList(1, "999", 0, 0, asList())), replies);

        Car.request("ZARKER", "ZARKER_ARTICLE", 3, Car.encode("(ss)", "660", "5f1a01"));
        // The reply gives the count 7, then seven pairs of a tag and a value: h, a, t, p, i, p, i.
        // The two "i" entries carry "0" and "1".
        assertEquals(asList(0, "660", "5f1a01", 7, asList(asList("h", "沈阳地铁四号线开通运营"),
                asList("a", "辽宁日报"), asList("t", "2024-05-01 08:30:00"),
                asList("p", "今天上午，沈阳地铁四号线正式开通运营。"), asList("i", "0"),
                asList("p", "全线共设车站二十三座。"), asList("i", "1"))),
                answer("ZARKER_ARTICLE", 3));

        // The article's second picture is given by src alone; once it is loaded the car gets it.
        long end = System.currentTimeMillis() + 10000;
        // Polls the service's image cache for the second picture's URL for up to ten seconds. On
        // timeout the loop just ends, and the request below is still sent.
        while (zarker.imageLoader.getBitmapCache("http://iphone.myzaker.com/img/c5f1a01b.png") == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Car.request("ZARKER", "ZARKER_CONTENTPICTURE", 4, Car.encode("(ssi)", "660", "5f1a01", 1));
        // This reply is awaited under flow 0, not the request's 4. Only its first five items are
        // compared.
        assertEquals(asList(0, "660", "5f1a01", 1, "c5f1a01b.png"), answer("ZARKER_CONTENTPICTURE", 0).subList(0, 5));
    }

    @Test
    public void anArticleOfAnEarlierListedChannelCanStillBeOpened() throws Exception {
        Car.request("ZARKER", "ZARKER_CHANNELLIST", 1);
        answer("ZARKER_CHANNELLIST", 1);
        Car.request("ZARKER", "ZARKER_ARTICLELIST", 2, Car.encode("(si)", "660", 0));
        answer("ZARKER_ARTICLELIST", 2);
        // Channel 5 is listed after 660, yet the article below is looked up under 660.
        Car.request("ZARKER", "ZARKER_ARTICLELIST", 3, Car.encode("(si)", "5", 0));
        answer("ZARKER_ARTICLELIST", 3);

        Car.request("ZARKER", "ZARKER_ARTICLE", 4, Car.encode("(ss)", "660", "5f1a02"));
        assertEquals(asList(0, "660", "5f1a02"), answer("ZARKER_ARTICLE", 4).subList(0, 3));
    }

    @Test
    public void anArticleThatCannotBeFetchedIsAnsweredAsFailure() throws Exception {
        Car.request("ZARKER", "ZARKER_CHANNELLIST", 1);
        answer("ZARKER_CHANNELLIST", 1);
        Car.request("ZARKER", "ZARKER_ARTICLELIST", 2, Car.encode("(si)", "660", 0));
        answer("ZARKER_ARTICLELIST", 2);
        // With the server down, fetching the article fails.
        server.stop();
        try {
            Car.request("ZARKER", "ZARKER_ARTICLE", 3, Car.encode("(ss)", "660", "5f1a01"));
            // The failure reply keeps the channel and article ids, followed by 0 and an empty
            // list.
            assertEquals(asList(1, "660", "5f1a01", 0, asList()), answer("ZARKER_ARTICLE", 3));
        } finally {
            // Starts the server again on port 80 even if the assertion fails, so the later tests
            // and stopServer find it running.
            server = ZakerServer.start(80);
        }
    }
}
