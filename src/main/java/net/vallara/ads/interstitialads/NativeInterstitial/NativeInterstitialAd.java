/*
 * Wraps a loaded ad in a NativeAd for layout. On show(), the ad hands itself to its screen before
 * starting it.
 */
package net.vallara.ads.interstitialads.NativeInterstitial;

import net.vallara.ads.base.InterstitialAd;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A native interstitial ad: show() hands it to AcbNativeInterstitialActivity, which lays out its
 * content.
 */
public class NativeInterstitialAd extends InterstitialAd {

    private final NativeAd nativeAd;
    /**
     * Each ad has its own VendorConfig, which reads the style option again on every call.
     */
    private final VendorConfig vendorConfig = new VendorConfig();

    public NativeInterstitialAd(String placement) {
        super(placement);
        // There is no NativeAd when loading failed. isReady() is then false, so show() only
        // reports the failure.
        nativeAd = ad == null ? null : new NativeAd(ad);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    @Override
    public void show() {
        if (isReady()) {
            AcbNativeInterstitialActivity.setAd(this);
            startScreen(AcbNativeInterstitialActivity.class);
        } else {
            notifyDisplayFailed();
        }
    }
}
