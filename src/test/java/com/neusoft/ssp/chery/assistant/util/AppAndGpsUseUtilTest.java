/*
 * Checks that AppAndGpsUseUtil and QDriverNettyClient deliver their records to a CollectorServer
 * that is started once for the class on a free port. The client's static host and port are pointed
 * at the collector before any test runs. Each test triggers an upload, either car info through
 * setHUINFO or a location fix through the util's gaodeLocationManager. await then drains the
 * collector's received queue until a message with the expected code and record field shows up. The
 * last test sets the collector's answer500 flag and checks that the callback's onFailure receives
 * the error text.
 */
package com.neusoft.ssp.chery.assistant.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.provider.Settings;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonObject;
import com.neusoft.ssp.assistant.netty.CallbackImpl;
import com.neusoft.ssp.link.nettyupload.QDriverNettyClient;
import com.neusoft.ssp.link.nettyupload.bean.AliLinkStart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CollectorServer;

@RunWith(RobolectricTestRunner.class)
public class AppAndGpsUseUtilTest {

    /**
     * One collector serves every test in the class, so messages from one test can still be queued
     * for the next; await therefore matches on a field value rather than taking the first message.
     */
    private static CollectorServer collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new CollectorServer();
        // The client's static host and port are set before any upload, so every message from these
        // tests goes to the local collector.
        QDriverNettyClient.NETTY_HOST = "127.0.0.1";
        QDriverNettyClient.NETTY_PORT = collector.start(0);
    }

    @AfterClass
    public static void stopCollector() {
        collector.stop();
    }

    /**
     * ANDROID_ID is set to phone-1 before the instance is taken, because the car-info test expects
     * that value as iMEI in the record.
     */
    private static AppAndGpsUseUtil util() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        return AppAndGpsUseUtil.getInstance(app);
    }

    /** The first message with this code whose record has field = value. */
    private static JsonObject await(int code, String field, String value) throws InterruptedException {
        // One 10 s deadline covers the whole wait: each poll waits only for the time left, and a
        // null poll, meaning time is up, ends the loop.
        long end = System.currentTimeMillis() + 10000;
        JsonObject m;
        while ((m = collector.received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // A message whose json is not an object is skipped rather than failing in
            // getAsJsonObject.
            JsonObject record = m.get("json").isJsonObject() ? m.getAsJsonObject("json") : null;
            if (m.get("code").getAsInt() == code && record != null && record.has(field)
                    && value.equals(record.get(field).getAsString())) return m;
        }
        throw new AssertionError("no " + code + " message with " + field + "=" + value);
    }

    @Test
    public void theCarsInfoReachesTheCollectorAsLinkStart() throws Exception {
        util().setHUINFO("V1.2.3", "CHERY", "T19", "DESAY", "");

        // 303 is the code the car-info record is expected under; the version V1.2.3 picks out this
        // test's message.
        JsonObject record = await(303, "version", "V1.2.3").getAsJsonObject("json");
        assertEquals("CHERY", record.get("factory").getAsString());
        assertEquals("T19", record.get("models").getAsString());
        assertEquals("DESAY", record.get("hU").getAsString());
        assertEquals("phone-1", record.get("iMEI").getAsString());
        assertNotNull(record.get("sessionID"));
    }

    @Test
    public void aLocationFixReachesTheCollectorAsGps() throws Exception {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setAltitude(55.5);
        fix.setCity("上海市");
        // The fix is fed straight into the listener, so no location provider is involved.
        util().gaodeLocationManager.onLocationChanged(fix);

        // Longitude 121.5 picks out this test's message among any other code-300 messages; the
        // values come back as strings.
        JsonObject record = await(300, "longitude", "121.5").getAsJsonObject("json");
        assertEquals("31.25", record.get("latitude").getAsString());
        assertEquals("55.5", record.get("altitude").getAsString());
        assertEquals("上海市", record.get("city").getAsString());
    }

    @Test
    public void aReplyWithCode500EndsInTheCallbacksFailure() throws Exception {
        // Holds one outcome; the poll below waits up to 10 s for whichever callback fires first.
        final BlockingQueue<String> outcome = new ArrayBlockingQueue<String>(1);
        collector.answer500 = true;
        try {
            QDriverNettyClient.getInstance().linkStart(new AliLinkStart(), new CallbackImpl<String>() {
                @Override
                public void onSuccess(String response) {
                    outcome.add("success " + response);
                }

                @Override
                public void onFailure(String errorMsg) {
                    outcome.add("failure " + errorMsg);
                }
            });
            assertEquals("failure 数据格式错误,上传失败!", outcome.poll(10, TimeUnit.SECONDS));
        } finally {
            // Reset in finally so the shared collector answers normally for the other tests even
            // if the assertion fails.
            collector.answer500 = false;
        }
    }
}
