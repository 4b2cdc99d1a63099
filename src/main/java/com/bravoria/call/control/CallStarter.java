/*
 * Answers the ringing call through TelecomManager. Below API 26 it only logs and returns. A
 * SecurityException, which the platform throws when ANSWER_PHONE_CALLS is not granted, is logged
 * rather than passed to the caller.
 */
package com.bravoria.call.control;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import com.tormerio.commons.utils.Logger;

/**
 * Answers the ringing call through TelecomManager (API 26+, ANSWER_PHONE_CALLS).
 */
public class CallStarter {

    private static final String TAG = CallStarter.class.getSimpleName();

    public static void start(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.log(TAG, "answering needs API 26");
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            telecomManager.acceptRingingCall();
        } catch (SecurityException e) {
            Logger.e(TAG, "answer call denied: " + e);
        }
    }
}
