package com.bravoria.call.config;

/**
 * Holds the flash theme's configuration for the call parts.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    private final ThemeConfig themeConfig = new ThemeConfig();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }
}
