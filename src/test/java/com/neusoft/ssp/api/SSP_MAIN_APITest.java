package com.neusoft.ssp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.neusoft.hclink.aoa.Car;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SSP_MAIN_APITest {

    private final BlockingQueue<String> calls = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() {
        Car.reset();
    }

    @Test
    public void linkRequestsOfTheCarReachTheListenerAndTheBtAddressGoesBack() throws Exception {
        // The A2DP proxy that getInstance asks for needs the Bluetooth permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        SSP_MAIN_API api = SSP_MAIN_API.getInstance(RuntimeEnvironment.getApplication());
        api.setListener(new MAIN_RequestListener() {
            public void notifyGetBTAddress() {
                calls.add("getBTAddress");
            }

            public void notifyLinkWait() {
                calls.add("linkWait");
            }

            public void notifyLinkSuccess() {
                calls.add("linkSuccess");
            }

            public void notifyLinkSuccess(String platform) {
                calls.add("linkSuccess " + platform);
            }

            public void notifyPlatform(String platform) {
                calls.add("platform " + platform);
            }

            public void notifyLinkError() {
                calls.add("linkError");
            }
        });
        assertTrue(api.startWork());

        assertTrue(Car.request("SSPMAIN", "LINK_SUCCESS", 1, Car.encode("s", "T15")));
        Car.request("SSPMAIN", "link_success", 2);
        Car.request("SSPMAIN", "PLATFORM", 3, Car.encode("s", "K21"));
        Car.request("SSPMAIN", "BTADDRESS", 4);

        assertEquals("linkSuccess T15", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("linkSuccess", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("platform K21", calls.poll(5, TimeUnit.SECONDS));
        Car.Reply address = Car.awaitReply("SSPMAIN", null, 5000);
        assertNotNull(address);
        assertEquals(4, address.flowId);
        assertTrue(address.datas[0].matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));
    }
}
