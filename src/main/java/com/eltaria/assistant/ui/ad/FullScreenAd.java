package com.eltaria.assistant.ui.ad;

import com.tormerio.commons.config.ConfigReader;

/**
 * The switches of the after-call full-screen ad, read from the app's settings.
 */
public class FullScreenAd {

    public boolean isEnabled() {
        return ConfigReader.getBoolean(false, "Application", "CallAssistant", "FullScreenAd", "Enabled");
    }

    /**
     * Whether a call marked as spam is reported instead of tagged.
     */
    public boolean isReportEnabled() {
        return ConfigReader.getBoolean(false, "Application", "CallAssistant", "FullScreenAd", "ReportEnabled");
    }
}
