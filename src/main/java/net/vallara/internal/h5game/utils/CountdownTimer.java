package net.vallara.internal.h5game.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an action once on the main thread when its time is up, unless cancelled before.
 */
public class CountdownTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable action;

    public void start(long millis, Runnable action) {
        cancel();
        this.action = action;
        handler.postDelayed(action, millis);
    }

    public void cancel() {
        if (action != null) {
            handler.removeCallbacks(action);
            action = null;
        }
    }
}
