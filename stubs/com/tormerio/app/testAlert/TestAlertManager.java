package com.tormerio.app.testAlert;

import android.util.Log;

/**
 * Stand-in for the framework's remote-configured test alerts, which this program does not hold:
 * it only logs.
 */
public class TestAlertManager {

    private static final TestAlertManager INSTANCE = new TestAlertManager();

    public static TestAlertManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.d("TestAlertManager", "no test alerts");
    }
}
