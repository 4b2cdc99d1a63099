package com.bravoria.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Which special accesses the user has granted the app.
 */
public class PermissionUtils {

    /** Whether the user has let the app's notification listener read notifications. */
    public static boolean isNotificationAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
