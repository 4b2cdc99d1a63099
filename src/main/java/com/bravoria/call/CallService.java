package com.bravoria.call;

import com.bravoria.call.window.CallWindow;

/**
 * Keeps what the call parts show over other apps (the call window) so it can be stopped.
 */
public class CallService {

    private static final CallService INSTANCE = new CallService();

    private CallWindow callWindow;

    public static CallService getInstance() {
        return INSTANCE;
    }

    public void onShown(CallWindow window) {
        callWindow = window;
    }

    /**
     * Dismisses the call window, if one is showing.
     */
    public void stop() {
        if (callWindow != null) {
            callWindow.dismiss();
            callWindow = null;
        }
    }
}
