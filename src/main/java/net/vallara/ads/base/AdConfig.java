package net.vallara.ads.base;

import com.tormerio.commons.config.ConfigReader;

/**
 * An ad placement's settings in the app's config: libAds / Interstitial / placement / LayoutName
 * and Style. Missing ones give null, and the view factories fall back to their defaults.
 */
public class AdConfig {

    private final String placement;

    public AdConfig(String placement) {
        this.placement = placement;
    }

    public String getLayoutName() {
        return ConfigReader.getString(null, "libAds", "Interstitial", placement, "LayoutName");
    }

    public String getStyle() {
        return ConfigReader.getString(null, "libAds", "Interstitial", placement, "Style");
    }
}
