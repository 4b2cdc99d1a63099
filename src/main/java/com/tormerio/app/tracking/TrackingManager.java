package com.tormerio.app.tracking;

import com.appsflyer.AppsFlyerLib;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.preferences.Preferences;

/**
 * Follows the GDPR consent for attribution tracking: declined stops AppsFlyer, accepted lets it
 * track again. The choice is kept.
 */
public class TrackingManager {

    private static final String PREF_KEY_TRACKING_ALLOWED = "hs.app.tracking.allowed";

    public static void onConsentAccepted() {
        setTrackingAllowed(true);
    }

    public static void onConsentDeclined() {
        setTrackingAllowed(false);
    }

    public static boolean isTrackingAllowed() {
        return Preferences.getDefault().getBoolean(PREF_KEY_TRACKING_ALLOWED, true);
    }

    private static void setTrackingAllowed(boolean allowed) {
        Preferences.getDefault().putBoolean(PREF_KEY_TRACKING_ALLOWED, allowed);
        AppsFlyerLib.getInstance().stopTracking(!allowed, HSApplication.getAppContext());
    }
}
