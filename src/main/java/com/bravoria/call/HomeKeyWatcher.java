/*
 * Turns the system's close-system-dialogs broadcast into home and recents callbacks on one
 * listener. startWatch registers a single receiver on the given context and stopWatch unregisters
 * it, so the two must be paired on the same instance. The listener may be set or replaced at any
 * time, because the receiver reads the field on each broadcast.
 */
package com.bravoria.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the user presses home or the recents key, as the system reports them
 * through the close-system-dialogs broadcast.
 */
public class HomeKeyWatcher {

    /**
     * The broadcast extra that says why system dialogs were closed; only the two values below lead
     * to a callback.
     */
    private static final String EXTRA_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    public interface HomeKeyListener {
        void onHomePressed();

        void onRecentsPressed();
    }

    private final Context context;
    private HomeKeyListener listener;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setHomeKeyListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // A second startWatch does nothing, since stopWatch keeps and unregisters only one
        // receiver.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                // Broadcasts with no reason, or ones that arrive while no listener is set, are
                // dropped.
                if (listener == null || reason == null) {
                    return;
                }
                if (REASON_HOME_KEY.equals(reason)) {
                    listener.onHomePressed();
                } else if (REASON_RECENT_APPS.equals(reason)) {
                    listener.onRecentsPressed();
                }
            }
        };
        // The receiver stays registered until stopWatch.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
