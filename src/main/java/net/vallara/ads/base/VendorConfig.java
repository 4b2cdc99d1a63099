package net.vallara.ads.base;

import com.tormerio.commons.config.ConfigReader;

/**
 * The ad network's settings in the app's config: libAds / Vendor / StyleOption, the variant of a
 * layout the network asks for (0 when not set).
 */
public class VendorConfig {

    public int getStyleOption() {
        return ConfigReader.getInt(0, "libAds", "Vendor", "StyleOption");
    }
}
