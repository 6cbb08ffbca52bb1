package com.neusoft.ssp.chery.assistant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.neusoft.hclink.aoa.Car;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The Wi-Fi link screen, with the stand-in car at the other end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class ConnectSSPActivityTest {

    @After
    public void tearDown() {
        Car.reset();
    }

    @Test
    public void connectTellsTheUserTheCarIsLinked() throws Exception {
        final Screen screen = new Screen().start(new Intent(RuntimeEnvironment.getApplication(), ConnectSSPActivity.class));
        screen.tap("连接").until("the link's toast", 5000, () -> !screen.toasts().isEmpty());
        assertEquals(Arrays.asList("连接成功！"), screen.toasts());
    }
}
