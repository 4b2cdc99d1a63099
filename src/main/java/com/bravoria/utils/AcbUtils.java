package com.bravoria.utils;

import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.utils.Logger;

/**
 * Small helpers of the call parts: logging and analytics.
 */
public class AcbUtils {

    private static final String TAG = "AcbUtils";

    public static void log(String message) {
        Logger.log(TAG, message);
    }

    public static void logEvent(String event) {
        Analytics.logEvent(event);
    }
}
