package com.tormerio.app.analytics;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the analytics service's facade: the service can't be had here, so each event is
 * written to the log under the tag "Analytics", with its parameters as key/value pairs.
 */
public class Analytics {

    public static final String TAG = "Analytics";

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEvent(String name, String... keysAndValues) {
        Log.i(TAG, name + " " + Arrays.toString(keysAndValues));
    }

    public static void logEventWithParams(String name, String... keysAndValues) {
        logEvent(name, keysAndValues);
    }
}
