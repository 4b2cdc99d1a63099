package net.vallara.ads.interstitialad;

/**
 * Stand-in for the ad SDK's interstitial loader factory: a loader for a placement.
 */
public class b {

    public static a a(String placement) {
        return new a(placement);
    }
}
