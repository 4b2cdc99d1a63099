/*
 * Tests HSApplication's static start-up records and its consent handling. A second instance
 * attached to the same base context and created again should keep the installation UUID and count
 * one more launch. GDPR consent changes are pushed to several SDK classes. LaunchInfo parsing
 * needs all its keys, and main-process detection goes by process name.
 */
package com.tormerio.app.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.vallara.AcbAds;
import net.vallara.apevent.APEvent;
import net.vallara.autopilot.AutoPilot;
import net.vallara.h5game.AcbH5Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HSApplicationTest {

    @Test
    public void secondStartKeepsUuidAndCountsLaunch() {
        String uuid = HSApplication.getInstallationUuid();
        int launchId = HSApplication.getLaunchInfo().launchId;
        assertEquals("1.0", HSApplication.getAppVersionInfo().appVersion);

        // attachBaseContext is protected, so it is called by reflection before onCreate reruns
        // start-up as a second launch would.
        HSApplication second = new HSApplication();
        ReflectionHelpers.callInstanceMethod(second, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        second.onCreate();

        assertEquals(uuid, HSApplication.getInstallationUuid());
        // The launch id goes from n to n + 1. The app version record keeps n, the launch at which
        // the unchanged version 1.0 was first seen.
        assertEquals(launchId + 1, HSApplication.getLaunchInfo().launchId);
        assertEquals(launchId, HSApplication.getAppVersionInfo().launchId);
    }

    @Test
    public void consentChangeIsAppliedToTheSdks() {
        assertEquals(6, AcbAds.getInstance().gdprUser);

        // Accepting sets every SDK's flag and gdprGranted to 1. Declining clears the flags and
        // sets gdprGranted to 2.
        GdprConsent.setState(GdprConsent.State.ACCEPTED);
        assertTrue(APEvent.gdprConsentGranted);
        assertTrue(AutoPilot.gdprConsentGranted);
        assertTrue(AcbH5Game.isGdprConsentGranted());
        assertEquals(1, AcbAds.getInstance().gdprGranted);

        GdprConsent.setState(GdprConsent.State.DECLINED);
        assertFalse(APEvent.gdprConsentGranted);
        assertFalse(AcbH5Game.isGdprConsentGranted());
        assertEquals(2, AcbAds.getInstance().gdprGranted);
        // The event channel is not touched by consent changes.
        assertEquals("official", APEvent.channel);
    }

    @Test
    public void launchInfoParseNeedsItsKeys() {
        // Without osVersion, or from an empty string, parse returns null.
        assertNull(HSApplication.LaunchInfo.parse("{\"launchId\":3,\"appVersion\":\"1.0\"}"));
        assertNull(HSApplication.LaunchInfo.parse(""));
        HSApplication.LaunchInfo info = HSApplication.LaunchInfo.parse("{\"launchId\":3,\"appVersion\":\"1.0\",\"osVersion\":\"15\"}");
        // A missing appVersionCode reads as -1, and toString output parses back to the same text.
        assertEquals(-1, info.appVersionCode);
        assertEquals(info.toString(), HSApplication.LaunchInfo.parse(info.toString()).toString());
    }

    @Test
    public void remoteProcessIsNotMain() {
        // The cache is cleared before each name so isMainProcess recomputes. A name with the
        // ":remote" suffix is not main; the bare package name is.
        ReflectionHelpers.setStaticField(HSApplication.class, "isMainProcessCache", null);
        ReflectionHelpers.setStaticField(HSApplication.class, "processName", "com.fenrarex.jalmezo:remote");
        assertFalse(HSApplication.isMainProcess());
        ReflectionHelpers.setStaticField(HSApplication.class, "isMainProcessCache", null);
        ReflectionHelpers.setStaticField(HSApplication.class, "processName", "com.fenrarex.jalmezo");
        assertTrue(HSApplication.isMainProcess());
    }
}
