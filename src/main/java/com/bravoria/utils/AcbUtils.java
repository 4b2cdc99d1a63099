package com.bravoria.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.bravoria.call.views.ThemePreviewWindow;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.utils.Logger;

/**
 * Small helpers of the call parts: logging, analytics, preview styles and starting activities.
 */
public class AcbUtils {

    private static final String TAG = "AcbUtils";

    public static void log(String message) {
        Logger.log(TAG, message);
    }

    public static void logEvent(String event) {
        Analytics.logEvent(event);
    }

    /**
     * Preview style 1 and 2; other indexes take the nearer one.
     */
    public static ThemePreviewWindow.PreviewStyle getPreviewStyle(int index) {
        return index <= 1 ? ThemePreviewWindow.PreviewStyle.NEON : ThemePreviewWindow.PreviewStyle.SUNSET;
    }

    /**
     * Where a sweep across the screen ends: the screen's width.
     */
    public static float getAnimationEndX(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Starts the activity; when nothing handles the intent it is only logged.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "no activity for " + intent + ": " + e);
        }
    }
}
