package net.vallara.ads.interstitialad;

/**
 * Stand-in for the ad SDK's interstitial loader factory: a loader for a placement.
 */
public class InterstitialAdLoaderFactory {

    public static InterstitialAdLoader create(String placement) {
        return new InterstitialAdLoader(placement);
    }
}
