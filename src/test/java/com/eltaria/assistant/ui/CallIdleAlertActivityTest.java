/*
 * Checks the after-call alert started by CallIdleAlertActivity.startAlert: what it shows, how it
 * closes, and when the full-screen ad is allowed. Tests read analytics events back from the shadow
 * log through events, which MarkAsSpamActivityTest also uses.
 */
package com.eltaria.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eltaria.assistant.R;
import com.eltaria.assistant.core.CallAssistant;
import com.fenrarex.jalmezo.Host;
import com.tormerio.commons.notification.NotificationCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallIdleAlertActivityTest {

    private final Host host = new Host();

    /**
     * Counts Analytics log lines that start with the name, so callers may pass a prefix that
     * includes arguments.
     */
    static int events(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            count += item.msg.startsWith(name) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startAlertShowsTheCallAndBackCloses() {
        // 65000 ms is 65 seconds, which is shown as 01:05.
        CallIdleAlertActivity.startAlert(host.app(), 0, "+15550101", 65000);
        host.run(Duration.ofSeconds(1));

        assertTrue(host.top() instanceof CallIdleAlertActivity);
        assertTrue(host.visibleText().contains("+15550101"));
        assertTrue(host.visibleText().contains("Duration 01:05"));
        assertEquals("+15550101", CallAssistant.getInstance().getCurrentCall().number);

        host.top().onBackPressed();
        host.run(Duration.ofSeconds(1));
        // Back finishes the alert, the run destroys it, and one stay-time event is logged on the
        // way out.
        assertNull(host.top());
        assertEquals(1, events("CallFinishedView_StayTime"));
    }

    @Test
    public void withoutCallDataItFinishes() {
        host.open(new Intent(host.app(), CallIdleAlertActivity.class));
        // Without call extras the activity finishes itself at once, so the run inside open has
        // already removed it.
        assertNull(host.top());
    }

    @Test
    public void adWaitsForUnlockAndRunsOnce() {
        host.setLocked(true);
        CallIdleAlertActivity.startAlert(host.app(), 0, "+15550101", 65000);
        host.run(Duration.ofSeconds(1));
        assertEquals(0, events("CallAssistant_Ad_Shown"));

        host.setLocked(false);
        // Two unlock broadcasts still give only one ad, so a repeated USER_PRESENT must not show
        // the ad again.
        host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.run(Duration.ofSeconds(1));
        assertEquals(1, events("CallAssistant_Ad_Shown"));
        // The ad went to the full-screen part over the alert.
        assertTrue(host.top().findViewById(R.id.full_screen_ad_container) != null);
        assertTrue(host.visibleText().contains("Ad for CallAssistant"));
    }

    @Test
    public void zeroDurationShowsNoAdAndFinishNotificationCloses() {
        // A zero-length call shows no ad, and the alert stays open until the finish notification
        // arrives.
        CallIdleAlertActivity.startAlert(host.app(), 0, "+15550101", 0);
        host.run(Duration.ofSeconds(1));
        assertEquals(0, events("CallAssistant_Ad_Shown"));
        assertNull(host.top().findViewById(R.id.full_screen_ad_container));
        assertFalse(host.top().isFinishing());

        NotificationCenter.sendNotification("FINISH_CALL_IDLE_ALERT_ACTIVITY", null);
        host.run(Duration.ofSeconds(1));
        assertNull(host.top());
    }
}
