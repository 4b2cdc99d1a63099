package net.vallara.common.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.analytics.Analytics;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.preferences.Preferences;
import com.tormerio.commons.utils.Logger;

/**
 * The app's usage session. One starts when an activity starts while none is current. When the
 * app's last started activity stops, the session becomes pending: an activity started again
 * resumes it, and PendingCommonSessionEndReceiver, alarmed for a while later, ends it. Session ids
 * count up across starts of the app.
 */
public class SessionManager {

    private static final String TAG = "SessionManager";
    private static final String PREF_LAST_SESSION_ID = "session_last_id";
    private static final String PREF_LAST_SESSION_LENGTH = "session_last_length";
    private static final long PENDING_END_DELAY = 30 * 1000;

    private static int sessionId;
    private static long startTime;
    private static long pendingSince;
    private static boolean pending;

    /** An activity started while none was: resumes the pending session, or starts a new one. */
    public static synchronized void onAppStarted() {
        alarmManager().cancel(endIntent());
        if (pending) {
            pending = false;
        } else if (sessionId == 0) {
            sessionId = Preferences.getDefault().getInt(PREF_LAST_SESSION_ID, 0) + 1;
            Preferences.getDefault().putInt(PREF_LAST_SESSION_ID, sessionId);
            startTime = System.currentTimeMillis();
            Logger.debug(TAG, "session " + sessionId + " started");
        }
    }

    /** The app's last started activity stopped: the current session becomes pending. */
    public static synchronized void onAppStopped() {
        if (sessionId == 0 || pending) {
            return;
        }
        pending = true;
        pendingSince = System.currentTimeMillis();
        alarmManager().set(AlarmManager.RTC, pendingSince + PENDING_END_DELAY, endIntent());
    }

    /** Ends the pending session: its length (up to when it became pending) is recorded. */
    public static synchronized void endPendingSession() {
        if (!pending) {
            return;
        }
        long length = pendingSince - startTime;
        Preferences.getDefault().putLong(PREF_LAST_SESSION_LENGTH, length);
        Analytics.logEvent("Session_End", "id", String.valueOf(sessionId), "length", String.valueOf(length / 1000));
        Logger.debug(TAG, "session " + sessionId + " ended after " + length + " ms");
        pending = false;
        sessionId = 0;
    }

    /** The current session's id, 0 when none. */
    public static synchronized int getCurrentSessionId() {
        return sessionId;
    }

    public static synchronized boolean isPending() {
        return pending;
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) HSApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent endIntent() {
        Context context = HSApplication.getAppContext();
        return PendingIntent.getBroadcast(context, 0, new Intent(context, PendingCommonSessionEndReceiver.class), 0);
    }
}
