package com.neusoft.ssp.chery.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The launcher's second start, on the phone files that WelcomeActivityTest's first start left
 * (directory in the system property PHONE), in a sandbox of its own (a new process). Run by that
 * test, with the stand-in store up; surefire does not run it itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi", instrumentedPackages = "process.second")
public class SecondStart {
    static final String PHONE = "assistant.phone";

    @Test
    public void goesStraightToTheCatalogue() throws Exception {
        Screen.restoreFiles(new File(System.getProperty(PHONE)));
        final Screen screen = new Screen().launch();
        screen.until("MainActivity", 20000, () -> {
            assertTrue(screen.shown("btnfirstsure").isEmpty());
            return screen.activity() instanceof MainActivity;
        });
        WelcomeActivityTest.catalogue(screen);
        assertEquals(WelcomeActivityTest.T15_APPS, screen.shown("txtAppName"));
    }
}
