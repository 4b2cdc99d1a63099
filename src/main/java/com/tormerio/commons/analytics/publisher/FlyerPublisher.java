package com.tormerio.commons.analytics.publisher;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.tormerio.commons.config.ConfigReader;
import com.tormerio.commons.utils.Logger;

/**
 * Starts AppsFlyer's install attribution with the dev key from the settings. Without a key there is
 * nothing to attribute to, so nothing starts.
 */
public class FlyerPublisher {

    private static final String TAG = "FlyerPublisher";

    public static void start(Context context) {
        String devKey = ConfigReader.getString("", "libCommons", "Analytics", "AppsFlyerDevKey");
        if (TextUtils.isEmpty(devKey)) {
            Logger.debug(TAG, "no AppsFlyer dev key, attribution not started");
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, null, context.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext());
        Logger.debug(TAG, "attribution started");
    }
}
