package net.vallara.autopilot;

import android.content.Context;

/**
 * Stand-in for the AutoPilot SDK, a remote-configuration service that can't be had here: it keeps
 * the consent it is given.
 */
public class AutoPilot {

    public static Boolean gdprConsentGranted;

    public static void setGdprConsentGranted(Context context, boolean granted) {
        gdprConsentGranted = granted;
    }
}
