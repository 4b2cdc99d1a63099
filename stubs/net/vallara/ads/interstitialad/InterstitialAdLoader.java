package net.vallara.ads.interstitialad;

import net.vallara.ads.common.AdLoader;
import net.vallara.ads.interstitialads.NativeInterstitial.NativeInterstitialAd;

/**
 * Stand-in for the ad SDK's interstitial loader of one placement: it loads the program's own
 * NativeInterstitialAds.
 */
public class InterstitialAdLoader extends AdLoader<InterstitialAdLoader, NativeInterstitialAd> {

    public interface LoadListener extends AdLoader.Listener<InterstitialAdLoader, NativeInterstitialAd> {
    }

    InterstitialAdLoader(String placement) {
        super(placement);
    }

    @Override
    protected NativeInterstitialAd make() {
        return new NativeInterstitialAd(placement);
    }
}
