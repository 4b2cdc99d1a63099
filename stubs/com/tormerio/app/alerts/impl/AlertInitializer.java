package com.tormerio.app.alerts.impl;

import android.util.Log;

/**
 * Stand-in for the framework's remote-configured alerts, which this program does not hold: it
 * only logs.
 */
public class AlertInitializer {

    public static void init() {
        Log.d("AlertInitializer", "no remote-configured alerts");
    }
}
