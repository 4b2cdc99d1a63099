/*
 * Robolectric test of the session life cycle, driven by HSActivity starts and stops and by the
 * PendingCommonSessionEndReceiver broadcast, with Session_End events counted in the Analytics log.
 * Static fields of ActivityTracker and SessionManager are reset by reflection first, because their
 * values outlive a single test.
 */
package net.vallara.common.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tormerio.app.framework.ActivityTracker;
import com.tormerio.app.framework.activity.HSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /**
     * The broadcast is delivered only when the main looper idles, so the checks that follow see
     * what the receiver did.
     */
    private void broadcastEnd() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, PendingCommonSessionEndReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the log lines under the tag "Analytics" that start with "Session_End"; the Analytics
     * class shown writes the event name first.
     */
    private static int sessionEnds() {
        int ends = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            ends += item.msg.startsWith("Session_End") ? 1 : 0;
        }
        return ends;
    }

    @Test
    public void broadcastEndsTheSessionOnlyWhenPending() {
        // Static state another test left behind.
        ReflectionHelpers.setStaticField(ActivityTracker.class, "startedCount", 0);
        ReflectionHelpers.setStaticField(SessionManager.class, "sessionId", 0);
        ReflectionHelpers.setStaticField(SessionManager.class, "pending", false);
        ActivityController<HSActivity> first = Robolectric.buildActivity(HSActivity.class).setup();
        int id = SessionManager.getCurrentSessionId();
        assertNotEquals(0, id);

        // An activity is still started, so the broadcast leaves the session id unchanged.
        broadcastEnd();
        assertEquals(id, SessionManager.getCurrentSessionId());

        // The last activity stops: pending, and an activity started again resumes the session.
        first.pause().stop();
        assertTrue(SessionManager.isPending());
        ActivityController<HSActivity> second = Robolectric.buildActivity(HSActivity.class).setup();
        assertEquals(id, SessionManager.getCurrentSessionId());
        second.pause().stop();

        broadcastEnd();
        // After the last activity stops, the broadcast ends the session: the id drops to 0 and one
        // end is logged. A second broadcast logs no further end.
        assertEquals(0, SessionManager.getCurrentSessionId());
        assertEquals(1, sessionEnds());
        broadcastEnd();
        assertEquals(1, sessionEnds());

        Robolectric.buildActivity(HSActivity.class).setup();
        // The next activity opens a session whose id is one more than the ended one.
        assertEquals(id + 1, SessionManager.getCurrentSessionId());
    }
}
