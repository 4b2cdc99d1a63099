package com.superapps.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver an activity binds for its lifetime through ActivityUnbinder; each broadcast it hears
 * goes to handleIntent.
 */
public abstract class PermissionRequest extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    public abstract void handleIntent(Context context, Intent intent);
}
