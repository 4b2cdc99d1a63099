package com.tormerio.app.push.impl;

import android.util.Log;

/**
 * Stand-in for the push service's set-up: there is no push service here, so it only logs.
 */
public class PushInitializer {

    public static void init() {
        Log.d("PushInitializer", "push service not available, nothing registered");
    }
}
