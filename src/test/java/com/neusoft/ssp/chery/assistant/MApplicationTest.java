/*
 * Checks how MApplication.onCreate moves the IntegratorServer and ControlAndroidVersion values
 * between Constants.aCache and HCLink's static fields. Robolectric creates the application before
 * each test, so the first start has already run when a test begins.
 */
package com.neusoft.ssp.chery.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.neusoft.hclink.aoa.HCLink;
import com.neusoft.ssp.chery.assistant.entity.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MApplicationTest {

    private final MApplication app = (MApplication) RuntimeEnvironment.getApplication();

    @Test
    public void firstStartWritesTheLinkSettingsAndALaterStartReadsThemBack() {
        assertSame(app, MApplication.getInstance());
        // API 35: the first start forces the HID server and writes both values.
        assertEquals("2", Constants.aCache.getAsString("IntegratorServer"));
        assertEquals("28", Constants.aCache.getAsString("ControlAndroidVersion"));

        Constants.aCache.put("IntegratorServer", "1");
        Constants.aCache.put("ControlAndroidVersion", "23");
        Constants.aCache.put("test", "test");
        // With "test" set to "test", the cached values are read back: 1 and 23.
        app.onCreate();
        assertEquals(1, HCLink.integratorServer);
        assertEquals(23, HCLink.controlAndroidVersion);

        Constants.aCache.put("test", "");
        // With "test" empty, the start writes the forced value 2 again.
        app.onCreate();
        assertEquals(2, HCLink.integratorServer);
        assertEquals("2", Constants.aCache.getAsString("IntegratorServer"));
    }

    @Test
    public void aNonNumericCachedValueEndsInTheFallback() {
        Constants.aCache.put("IntegratorServer", "x");
        HCLink.controlAndroidVersion = 21;
        // "x" is not a number, so both fields end at the fallback 2 and 28, replacing the 21 set
        // before.
        app.onCreate();
        assertEquals(2, HCLink.integratorServer);
        assertEquals(28, HCLink.controlAndroidVersion);
    }
}
