package com.bravoria.common.alert;

import com.tormerio.commons.config.ConfigReader;

/**
 * The SMS alert's switches, read from the shipped settings under Application/SmsAlert.
 */
public class AlertConfig {

    public boolean isAdEnabled() {
        return ConfigReader.getBoolean(true, "Application", "SmsAlert", "AdEnabled");
    }

    /** The ad placement the alert's ad is loaded for. */
    public String getAdPlacement() {
        return ConfigReader.getString("SmsAlert", "Application", "SmsAlert", "AdPlacement");
    }

    public boolean shouldShowJumpToDefault() {
        return ConfigReader.getBoolean(true, "Application", "SmsAlert", "ShowJumpToDefault");
    }

    /** The drawable of the app's label on the alert; 0: the program ships none. */
    public int iconResId() {
        return 0;
    }
}
