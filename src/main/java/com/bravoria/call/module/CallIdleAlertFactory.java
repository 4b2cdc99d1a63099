package com.bravoria.call.module;

import android.content.Context;

import com.bravoria.call.views.CallFinishedView;
import com.bravoria.call.views.CallIdleAlertView;
import com.tormerio.commons.config.ConfigReader;

/**
 * Makes the after-call alert's view for an ended call.
 */
public class CallIdleAlertFactory {

    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;
    public static final int TYPE_MISSED = 3;

    public CallIdleAlertView createAlertView(Context context, int type, String number, long duration) {
        return new CallFinishedView(context, type, number, duration);
    }

    /**
     * Whether the after-call screens keep back from closing them (shipped settings).
     */
    public boolean interceptBackPressed() {
        return ConfigReader.getBoolean(false, "Application", "CallFinished", "InterceptBackPressed");
    }
}
