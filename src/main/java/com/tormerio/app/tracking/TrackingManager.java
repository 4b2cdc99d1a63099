package com.tormerio.app.tracking;

import com.appsflyer.AppsFlyerLib;
import com.tormerio.app.framework.HSApplication;

/**
 * Follows the GDPR consent for attribution tracking: declined stops AppsFlyer, accepted lets it
 * track again.
 */
public class TrackingManager {

    public static void onConsentAccepted() {
        setTrackingAllowed(true);
    }

    public static void onConsentDeclined() {
        setTrackingAllowed(false);
    }

    private static void setTrackingAllowed(boolean allowed) {
        AppsFlyerLib.getInstance().stopTracking(!allowed, HSApplication.getAppContext());
    }
}
