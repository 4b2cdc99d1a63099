package com.superapps.broadcast;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Binds a PermissionRequest to a context and unbinds it again; unbinding one that is not bound
 * does nothing.
 */
public class ActivityUnbinder {

    public static void register(Context context, PermissionRequest request, IntentFilter filter) {
        context.registerReceiver(request, filter);
    }

    public static void unregister(Context context, PermissionRequest request) {
        try {
            context.unregisterReceiver(request);
        } catch (IllegalArgumentException e) {
            // Not bound.
        }
    }

    public static void unbind(Context context, PermissionRequest request) {
        unregister(context, request);
    }
}
