package net.vallara.ads.interstitialad;

import net.vallara.ads.interstitialads.NativeInterstitial.NativeInterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps interstitial ads loaded ahead of need, per placement, so that one can be shown at once.
 */
public class InterstitialAdPreloader {

    private static final Map<String, List<NativeInterstitialAd>> READY = new HashMap<String, List<NativeInterstitialAd>>();

    /**
     * Loads ads of the placement until count of them are ready.
     */
    public static void preload(int count, String placement) {
        List<NativeInterstitialAd> ads = ready(placement);
        while (ads.size() < count) {
            ads.add(new NativeInterstitialAd(placement));
        }
    }

    /**
     * Takes up to count ready ads of the placement; they are no longer kept here.
     */
    public static List<NativeInterstitialAd> fetch(String placement, int count) {
        List<NativeInterstitialAd> ads = ready(placement);
        List<NativeInterstitialAd> taken = new ArrayList<NativeInterstitialAd>(ads.subList(0, Math.min(count, ads.size())));
        ads.removeAll(taken);
        return taken;
    }

    /** The placement's kept ads, without those shown or released meanwhile. */
    private static List<NativeInterstitialAd> ready(String placement) {
        List<NativeInterstitialAd> ads = READY.get(placement);
        if (ads == null) {
            ads = new ArrayList<NativeInterstitialAd>();
            READY.put(placement, ads);
        }
        for (Iterator<NativeInterstitialAd> it = ads.iterator(); it.hasNext(); ) {
            if (!it.next().isReady()) {
                it.remove();
            }
        }
        return ads;
    }
}
