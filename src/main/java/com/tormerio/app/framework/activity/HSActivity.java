/*
 * Reports create, start, stop and destroy to ActivityTracker, each after the super call, and tells
 * the stop report whether Back was pressed.
 */
package com.tormerio.app.framework.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tormerio.app.framework.ActivityTracker;

/**
 * The Activity twin of HSAppCompatActivity: it reports its create, start, stop and destroy to
 * ActivityTracker.
 */
public class HSActivity extends Activity {

    private boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is reset on every start so it covers only the span since then. A stop caused by
        // Home or by another screen reports false.
        backPressed = false;
        ActivityTracker.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.onStop(this, backPressed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }
}
