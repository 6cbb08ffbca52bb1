/*
 * Drives QPlayService from the car's side: each test sends funcId requests through Car and checks
 * the replies collected there. connect creates DeviceControlService and registers its binder, so
 * QPlayService's bindService reaches it. Only then is QPlayService created, and connect waits for
 * its QQMUSIC_CONNECT reply. tearDown destroys the service and empties Car, so replies do not
 * carry over between tests.
 */
package com.neusoft.ssp.qqmusic.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.neusoft.hclink.aoa.Car;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class QPlayServiceTest {

    /**
     * Set only by connect. tearDown calls destroy on it, so every test must call connect first.
     */
    private static ServiceController<QPlayService> qplay;

    @After
    public void tearDown() {
        qplay.destroy();
        Car.reset();
    }

    /** The car's replies under funcId once there are count of them, running the main looper while waiting. */
    private static List<Car.Reply> await(String funcId, int count) throws InterruptedException {
        // Up to 500 passes with 10 ms sleeps, so about five seconds plus the time spent running
        // the looper.
        for (int i = 0; i < 500; i++) {
            // Replies posted to the main looper only run when it is idled here. Sleeping alone
            // would never let them through.
            shadowOf(Looper.getMainLooper()).idle();
            // Rebuilt from all replies on each pass, so count includes earlier ones.
            // await("QQMUSIC_SHOWINFO", 4) after three earlier SHOWINFO replies returns as soon as
            // one more arrives.
            List<Car.Reply> found = new ArrayList<Car.Reply>();
            for (Car.Reply r : Car.replies()) {
                if (r.funcId.equals(funcId)) {
                    found.add(r);
                }
            }
            if (found.size() >= count) {
                return found;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + count + " " + funcId + " replies");
    }

    private static void connect() throws InterruptedException {
        DeviceControlService device = Robolectric.buildService(DeviceControlService.class).create().get();
        // Without this, Robolectric would not hand QPlayService the device's binder when it binds
        // DeviceControlService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(device, DeviceControlService.class), device.onBind(null));
        qplay = Robolectric.buildService(QPlayService.class).create();
        await("QQMUSIC_CONNECT", 1);
    }

    @Test
    public void aPauseRequestPausesQQMusicAndTheCarIsShownTheSongNotPlaying() throws Exception {
        connect();

        Car.request("QQMUSIC", "QQMUSIC_PLAYLIST", 3, Car.encode("(sii)", "top", 0, 10));
        // The first item of the PLAYLIST reply is a list. Item 5 of it is itself a list, whose
        // item 1 is the row for song s2 with last field 1.
        List<?> list = (List<?>) await("QQMUSIC_PLAYLIST", 1).get(0).value(0);
        assertEquals(asList("s2", "后来", "刘若英", "我等你", 1), ((List<?>) list.get(5)).get(1));
        Car.request("QQMUSIC", "QQMUSIC_PLAYSONG", 4, Car.encode("s", "s2"));
        // The third SHOWINFO reply, the first after PLAYSONG, has last field 0 for s2. After PAUSE
        // the fourth reply has 1 and GetPlayState gives 2.
        List<Car.Reply> shown = await("QQMUSIC_SHOWINFO", 3);
        assertEquals(asList("s2", "后来", "刘若英", "我等你", 0), shown.get(2).value(0));

        Car.request("QQMUSIC", "QQMUSIC_PAUSE", 5);
        shown = await("QQMUSIC_SHOWINFO", 4);
        assertEquals(2, QPlayService.mPlayerService.GetPlayState());
        assertEquals(asList("s2", "后来", "刘若英", "我等你", 1), shown.get(3).value(0));
    }

    @Test
    public void aSongFoundBySearchCanBePlayed() throws Exception {
        connect();
        Car.request("QQMUSIC", "QQMUSIC_SEARCH", 6, Car.encode("(si)", "夜曲", 0));
        List<?> found = (List<?>) await("QQMUSIC_SEARCH", 1).get(0).value(0);
        assertEquals(asList(asList("s3", "夜曲", "周杰伦", "十一月的萧邦", 1)), found.get(4));

        Car.request("QQMUSIC", "QQMUSIC_PLAYSONG", 7, Car.encode("s", "s3"));
        List<Car.Reply> shown = await("QQMUSIC_SHOWINFO", 3);
        assertEquals(asList("s3", "夜曲", "周杰伦", "十一月的萧邦", 0), shown.get(2).value(0));
    }
}
