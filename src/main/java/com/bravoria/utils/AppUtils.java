package com.bravoria.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.Logger;

public class AppUtils {

    /**
     * Starts the app's launcher activity in a new task. Returns false when the app is not
     * installed or has no launcher activity.
     */
    public static boolean launchApp(String packageName) {
        Context context = HSApplication.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.debug("AppUtils", "no launch intent for " + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
