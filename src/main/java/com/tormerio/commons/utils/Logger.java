/*
 * Sends messages to android.util.Log at debug, info or error level under the given tag, or under
 * HSLog when no tag is given. log() behaves exactly like debug().
 */
package com.tormerio.commons.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.tormerio.app.framework.HSApplication;

/**
 * The program's log. Every message goes to logcat under its tag.
 */
public class Logger {

    private static final String DEFAULT_TAG = "HSLog";

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebugging() {
        Context context = HSApplication.getAppContext();
        // Before the application context exists, this returns false instead of failing.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String message) {
        debug(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
