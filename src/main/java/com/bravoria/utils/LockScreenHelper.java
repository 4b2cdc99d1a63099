package com.bravoria.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.superapps.util.Dimensions;

/**
 * Whether the keyguard is showing, and dp to pixels for the lock-screen views.
 */
public class LockScreenHelper {

    /**
     * True while the keyguard is showing; with secureOnly, only while it is a secure one (PIN,
     * pattern, password).
     */
    public static boolean isLocked(Context context, boolean secureOnly) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked() && (!secureOnly || keyguardManager.isKeyguardSecure());
    }

    public static int dpToPx(int dp) {
        return Dimensions.pxFromDp(dp);
    }
}
