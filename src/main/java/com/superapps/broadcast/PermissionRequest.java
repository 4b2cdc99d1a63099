package com.superapps.broadcast;

import android.content.BroadcastReceiver;

/**
 * A receiver an activity binds for its lifetime through ActivityUnbinder.
 */
public abstract class PermissionRequest extends BroadcastReceiver {
}
