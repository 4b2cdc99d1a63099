/*
 * Permission layer over BaseCenterActivity: on destroy it can unbind a held permission request,
 * and when the framework dismisses the permission dialog it also closes its own.
 */
package com.fenrarex.jalmezo.base;

import android.app.Dialog;
import android.os.Bundle;

import com.fenrarex.jalmezo.util.ActivityHelper;
import com.superapps.broadcast.ActivityUnbinder;
import com.superapps.broadcast.PermissionRequest;

public abstract class BasePermissionActivity extends BaseCenterActivity {

    private PermissionRequest permissionRequest;
    private Dialog permissionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinds only when a subclass opts in and a request is held; clearing the field makes a
        // later call a no-op.
        if (shouldReleaseRequest() && permissionRequest != null) {
            ActivityUnbinder.unbind(this, permissionRequest);
            permissionRequest = null;
        }
    }

    protected boolean shouldReleaseRequest() {
        return false;
    }


    @Override
    public void dismissPermissionDialog() {
        super.dismissPermissionDialog();
        // Skips dismissing once the activity is destroyed.
        if (permissionDialog != null && !ActivityHelper.isActivityDestroyed(this)) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }
}
