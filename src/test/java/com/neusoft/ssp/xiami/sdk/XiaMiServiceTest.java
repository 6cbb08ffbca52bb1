/*
 * Creates and binds XiaMiService before each test, sends it XIAMI requests through Car and
 * compares the first value of each reply. answer waits up to ten seconds for the named reply and
 * fails the test if none comes. tearDown destroys the service and clears Car.
 */
package com.neusoft.ssp.xiami.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.neusoft.hclink.aoa.Car;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class XiaMiServiceTest {

    private ServiceController<XiaMiService> xiami;

    @Before
    public void bindService() {
        xiami = Robolectric.buildService(XiaMiService.class).create().bind();
    }

    @After
    public void tearDown() {
        xiami.destroy();
        Car.reset();
    }

    private static List<?> answer(String funcId) throws InterruptedException {
        Car.Reply reply = Car.awaitReply("XIAMI", funcId, 10000);
        assertNotNull("no " + funcId + " reply", reply);
        return (List<?>) reply.value(0);
    }

    @Test
    public void aRanksSongsComeFromTheXiamiService() throws Exception {
        // Three ints, 31, 1 and 2, are packed per the "(iii)" format. The expected reply is 0,
        // then 4, then two song rows (105 and 104), each ending in a null.
        Car.request("XIAMI", "XIAMI_RANKSONG", 1, Car.encode("(iii)", 31, 1, 2));

        assertEquals(asList(0, 4, asList(asList(105, "小巷", "北岸乐队", "四季", 23, null),
                asList(104, "远山", "苏晴", "城市", 22, null))), answer("XIAMI_RANKSONG"));
    }

    @Test
    public void aPlayedSongsInfoAndPlayStateArePushed() throws Exception {
        // Every source Robolectric's MediaPlayer is given gets a 60000 ms duration and no
        // preparation delay, so playing any song can succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Car.request("XIAMI", "XIAMI_RANKSONG", 1, Car.encode("(iii)", 32, 0, 10));
        // PLAY is sent only once the rank list reply has come.
        answer("XIAMI_RANKSONG");

        Car.request("XIAMI", "XIAMI_PLAY", 2, Car.encode("(iii)", 1, 0, 103));

        assertEquals(asList(0, asList(103, "海边", "苏晴", "城市", 22, null)), answer("XIAMI_SONGINFO"));
        assertEquals(asList(0, 1), answer("XIAMI_PLAYORPAUSE"));
        assertEquals(asList(0, 1), answer("XIAMI_PLAY"));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Playing must have requested audio focus from the AudioManager.
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void anUnknownAlbumGetsAFailure() throws Exception {
        Car.request("XIAMI", "XIAMI_ALBUMSONG", 3, Car.encode("(iii)", 99, 0, 10));

        // Album 99 is expected to get 1, 0 and an empty list.
        assertEquals(asList(1, 0, asList()), answer("XIAMI_ALBUMSONG"));
    }
}
