/*
 * Static state fed by activity callbacks: the list of activities created and not yet destroyed,
 * and a started count. When that count moves from 0 to 1 it reports app start to SessionManager,
 * and when it falls back to 0 it reports app stop.
 */
package com.tormerio.app.framework;

import android.app.Activity;

import com.tormerio.commons.utils.Logger;

import net.vallara.common.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities and how many of them are started, as the framework's base
 * activities report them.
 */
public class ActivityTracker {

    private static final String TAG = "ActivityTracker";
    private static final List<Activity> liveActivities = new ArrayList<>();
    private static int startedCount;

    public static void onCreate(Activity activity) {
        liveActivities.add(activity);
    }

    public static void onStart(Activity activity) {
        // The post-increment compares the old count, so only the first start of a run reports.
        if (startedCount++ == 0) {
            SessionManager.onAppStarted();
        }
    }

    public static void onStop(Activity activity, boolean backPressed) {
        // Clamped so that an unmatched stop can't push the count below 0.
        startedCount = Math.max(0, startedCount - 1);
        Logger.debug(TAG, activity.getClass().getSimpleName() + " stopped, back pressed " + backPressed
                + ", started " + startedCount);
        if (startedCount == 0) {
            SessionManager.onAppStopped();
        }
    }

    public static void onDestroy(Activity activity) {
        // Removes one matching entry.
        liveActivities.remove(activity);
    }

    public static int getStartedCount() {
        return startedCount;
    }

    public static int getLiveCount() {
        return liveActivities.size();
    }
}
