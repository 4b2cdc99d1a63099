package com.bravoria.call.config;

import com.tormerio.commons.config.ConfigReader;
import com.tormerio.commons.preferences.Preferences;

/**
 * The user's flash switch and the counts of the flash theme's events, kept in preferences.
 */
public class Stats {

    private static final String PREF_FLASH_ENABLED = "screen_flash_enabled";
    private static final String PREF_EVENT_PREFIX = "screen_flash_event_";

    /**
     * Whether the call window may show: the user's flash switch, by default the shipped setting.
     */
    public static boolean canShow() {
        return Preferences.getDefault().getBoolean(PREF_FLASH_ENABLED,
                ConfigReader.getBoolean(false, "Application", "ScreenFlash", "DefaultEnabled"));
    }

    public static void setFlashEnabled(boolean enabled) {
        Preferences.getDefault().putBoolean(PREF_FLASH_ENABLED, enabled);
    }

    /**
     * Counts one more occurrence of the event.
     */
    public static void recordEvent(String event) {
        recordEvent(event, getEventCount(event) + 1);
    }

    /**
     * Sets the event's count, e.g. to a large one so a count limit is never under again.
     */
    public static void recordEvent(String event, int count) {
        Preferences.getDefault().putInt(PREF_EVENT_PREFIX + event, count);
    }

    public static int getEventCount(String event) {
        return Preferences.getDefault().getInt(PREF_EVENT_PREFIX + event, 0);
    }
}
