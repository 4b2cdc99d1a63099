/*
 * Wraps a loaded ad in an AdContainer. On show(), the ad hands itself to its screen before
 * starting it.
 */
package net.vallara.ads.interstitialads.ExpressInterstitial;

import net.vallara.ads.base.AdContainer;
import net.vallara.ads.base.InterstitialAd;
import net.vallara.ads.base.NativeAd;

/**
 * An express interstitial ad: show() hands it to AcbExpressInterstitialActivity, which places its
 * container's view.
 */
public class ExpressInterstitialAd extends InterstitialAd {

    private final AdContainer adContainer;

    public ExpressInterstitialAd(String placement) {
        super(placement);
        // A failed load leaves no container. isReady() is then false, so show() only reports a
        // display failure.
        adContainer = ad == null ? null : new AdContainer(new NativeAd(ad));
    }

    public AdContainer getAdContainer() {
        return adContainer;
    }

    @Override
    public void show() {
        if (isReady()) {
            // The ad is handed over before the screen starts, so it is already in place when the
            // screen is created.
            AcbExpressInterstitialActivity.setAd(this);
            startScreen(AcbExpressInterstitialActivity.class);
        } else {
            notifyDisplayFailed();
        }
    }
}
