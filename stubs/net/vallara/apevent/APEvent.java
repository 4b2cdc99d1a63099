package net.vallara.apevent;

import android.content.Context;

/**
 * Stand-in for the APEvent SDK, a service that can't be had here: it keeps what it is given.
 */
public class APEvent {

    public static Context context;
    public static String channel;
    public static Boolean gdprConsentGranted;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }

    public static void setGdprConsentGranted(boolean granted) {
        gdprConsentGranted = granted;
    }
}
