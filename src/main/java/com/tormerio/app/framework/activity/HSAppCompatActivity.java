/*
 * Base activity that locks the screen to portrait and reports create, start, stop and destroy to
 * ActivityTracker; on stop it also passes whether a back press caused it. The back-press flag is
 * cleared on each start and on each first back key-down, and set after onBackPressed. Any held
 * dialog is dismissed on destroy.
 */
package com.tormerio.app.framework.activity;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.tormerio.app.framework.ActivityTracker;

public class HSAppCompatActivity extends AppCompatActivity {

    private boolean backPressed = false;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityTracker.onCreate(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        ActivityTracker.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset so that a later stop caused by something other than back, such as switching apps,
        // is not reported as a back press.
        backPressed = false;
        ActivityTracker.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.onStop(this, backPressed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            backPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the flag is already in place when onStop reads it during the finish
        // that follows.
        backPressed = true;
    }

    public void dismissDialog() {
        // Nulling the field turns any repeated call, such as the one from onDestroy after an
        // explicit dismissal, into a no-op.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }
}
