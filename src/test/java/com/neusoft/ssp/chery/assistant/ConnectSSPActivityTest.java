/*
 * Starts each screen directly with Screen, taps through it and checks what the app shows or keeps:
 * toasts, bound service connections, finishing flags and the car type stored through XmlUtil.
 * Car.reset() runs after every test, so each test begins with Car in its reset state.
 */
package com.neusoft.ssp.chery.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.neusoft.hclink.aoa.Car;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.AppStoreServer;

/** The screens that no other screen opens (Wi-Fi link, warning, first car-type choice), with the stand-in car at the other end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class ConnectSSPActivityTest {

    @After
    public void tearDown() {
        // Runs whether the test passed or failed, so a link made in one test does not reach the
        // next.
        Car.reset();
    }

    /** The link binds the message service; closing the screen lets go of it. */
    @Test
    public void connectTellsTheUserTheCarIsLinked() throws Exception {
        final Screen screen = new Screen().start(new Intent(RuntimeEnvironment.getApplication(), ConnectSSPActivity.class));
        // until steps the screen for at most 5 s of real time, so the toast list is read only once
        // the link has answered.
        screen.tap("连接").until("the link's toast", 5000, () -> !screen.toasts().isEmpty());
        assertEquals(Arrays.asList("连接成功！"), screen.toasts());
        // While linked exactly one service connection is bound; after Back leaves the screen none
        // is left.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        screen.back();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void theWarningFinishesTheLinkScreensAndItself() throws Exception {
        // The intent carries the USB-accessory action with no data, as the system sends it when an
        // accessory is attached.
        Screen screen = new Screen().start(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED, null,
                RuntimeEnvironment.getApplication(), USBAccessoryActivity.class));
        Activity usb = screen.activity();
        // Each start pauses and stops the screen below; the warning then finishes all three.
        Activity success = screen.start(new Intent(usb, UsbSuccessActivity.class)).activity();
        Activity warning = screen.start(new Intent(usb, WarningActivity.class)).activity();
        assertTrue(usb.isFinishing());
        assertTrue(success.isFinishing());
        assertTrue(warning.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "process.firstselect")
    public void theFirstCarTypeChoiceStoresTheCarAndTheMainScreenShowsItsName() throws Exception {
        // The screens after the choice need the store on port 8100; the finally block stops it
        // even when an assertion fails.
        AppStoreServer store = AppStoreServer.start(8100);
        try {
            final Screen screen = new Screen().start(new Intent(RuntimeEnvironment.getApplication(), FirstSelectCarTypeActivity.class));
            // Taps by text the group "1.0", then the car, then the confirm button by its id name.
            screen.tap("1.0").tap("艾瑞泽5").tap("btnfirstsure");
            assertEquals("T21", new XmlUtil(screen.activity(), "carType").get("carType"));
            assertEquals(Arrays.asList("确定 车型 T21"), screen.toasts());
            // Right after the confirmation the welcome screen is on top; the main screen follows
            // within 20 s.
            assertTrue(screen.activity() instanceof WelcomeActivity);
            screen.until("MainActivity", 20000, () -> screen.activity() instanceof MainActivity);
            // The main screen's title shows the car's name, not the stored code T21.
            assertEquals(Arrays.asList("艾瑞泽5"), screen.shown("imgTitle_cartype"));
        } finally {
            store.stop();
        }
    }
}
