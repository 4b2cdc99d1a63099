package com.eltaria.assistant.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

public class Utils {

    /**
     * Whether a call is still going: off-hook, or also ringing when ringingCounts.
     */
    public static boolean hasCallNotFinish(Context context, boolean ringingCounts) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telephony.getCallState();
        return state == TelephonyManager.CALL_STATE_OFFHOOK
                || (ringingCounts && state == TelephonyManager.CALL_STATE_RINGING);
    }

    /**
     * Whether the screen is on and the keyguard is not showing.
     */
    public static boolean isScreenUnlocked(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                ? power.isInteractive() : power.isScreenOn();
        return screenOn && !keyguard.isKeyguardLocked();
    }
}
