package com.neusoft.ssp.chery.assistant;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.neusoft.ssp.link.nettyupload.QDriverNettyClient;

import standin.AppStoreServer;
import standin.CollectorServer;

/** The store client's demo screen (downloadfile.MainActivity), its buttons tapped against the stand-in store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class DownloadDemoTest {
    /**
     * A new store per test, started on port 8100 before it and stopped after it.
     */
    private AppStoreServer store;

    @Before
    public void startStore() throws Exception {
        store = AppStoreServer.start(8100);
    }

    @After
    public void stopStore() {
        store.stop();
    }

    @Test
    public void theDemoButtonsAreAnsweredAndTheStoreKeepsWhatTheySent() throws Exception {
        final Screen screen = new Screen().start(new Intent(RuntimeEnvironment.getApplication(),
                com.neusoft.ssp.downloadfile.MainActivity.class));
        // Each wait adds one toast, so the toast list's order follows the order of the taps: one
        // after getList2, two after getList3.
        screen.tap("getList2").until("the T15T info", 5000, () -> screen.toasts().size() == 1);
        screen.tap("getList3").until("the car-info answer", 5000, () -> screen.toasts().size() == 2);
        // Of these four taps only send_code's answer raises a toast, taking the count from 2 to 3.
        screen.tap("downCnt").tap("useCnt").tap("dataUpload").tap("send_code")
                .until("the code's toast", 5000, () -> screen.toasts().size() == 3);
        // The two downloads together raise the fourth toast, "成功".
        screen.tap("download1").tap("download2").until("the feedback's toast", 5000, () -> screen.toasts().size() == 4);
        assertEquals(asList("{\"type\":\"T15T\",\"apps\":[{\"appId\":\"1001\",\"name\":\"天气\"},"
                + "{\"appId\":\"1002\",\"name\":\"新闻\"},{\"appId\":\"1003\",\"name\":\"大众点评\"},"
                + "{\"appId\":\"1004\",\"name\":\"短信\"},{\"appId\":\"1005\",\"name\":\"通讯录\"},"
                + "{\"appId\":\"1006\",\"name\":\"日历\"},{\"appId\":\"1008\",\"name\":\"虾米音乐\"}]}",
                "{\"status\":\"0\",\"count\":3}", "发送成功1", "成功"), screen.toasts());

        // The use and the upload reach the store apart from any toast, so the test waits for one
        // use of app 2222 and some data under 99.
        screen.until("the use and the data", 5000, () -> store.uses("2222") == 1 && store.data("99").length > 0);
        // The upload arrives as 45 zero bytes.
        assertArrayEquals(new byte[45], store.data("99"));
        assertTrue(store.smsCode("13000000000").matches("[0-9]{6}"));
        assertEquals(1, store.advice().size());
        assertEquals("死机蓝屏", store.advice().get(0).get("content"));
        assertEquals("13000000001", store.advice().get(0).get("phone"));
        // Three car records arrive; the third's provider is "network".
        assertEquals(3, store.carRecords().size());
        assertEquals("network", store.carRecords().get(2).get("provider").getAsString());
    }

    @Test
    public void theAppStartButtonReportsAnAppStartToTheCollector() throws Exception {
        CollectorServer collector = new CollectorServer();
        // Set before the activity starts, so the client connects to this collector; port 0 lets
        // the collector choose a free port, which start returns.
        QDriverNettyClient.NETTY_HOST = "127.0.0.1";
        QDriverNettyClient.NETTY_PORT = collector.start(0);
        try {
            final Screen screen = new Screen().start(new Intent(RuntimeEnvironment.getApplication(),
                    com.neusoft.ssp.downloadfile.MainActivity.class));
            // Passes once any received message carries code 301, within 10 s.
            screen.tap("getList1").until("the app start at the collector", 10000,
                    () -> collector.received.stream().anyMatch(m -> m.get("code").getAsInt() == 301));
        } finally {
            collector.stop();
        }
    }
}
