package com.bravoria.call;

import com.tormerio.commons.config.ConfigReader;
import com.tormerio.commons.preferences.Preferences;

/**
 * Whether the SMS alert feature is on (the shipped settings' default), and whether the user has
 * confirmed the out-of-app guide.
 */
public class SmsFeatureChecker {

    private static final String PREF_KEY_OUT_APP_GUIDE_CONFIRMED = "out_app_guide_confirmed";

    public static boolean isEnabled() {
        return ConfigReader.getBoolean(true, "Application", "SmsAlert", "Enabled");
    }

    public static void setOutAppGuideConfirmed(boolean confirmed) {
        Preferences.getDefault().putBoolean(PREF_KEY_OUT_APP_GUIDE_CONFIRMED, confirmed);
    }

    public static boolean isOutAppGuideConfirmed() {
        return Preferences.getDefault().getBoolean(PREF_KEY_OUT_APP_GUIDE_CONFIRMED, false);
    }
}
