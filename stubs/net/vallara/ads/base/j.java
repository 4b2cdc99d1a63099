package net.vallara.ads.base;

import net.vallara.ads.common.i.c;

/**
 * Stand-in for the ad SDK's reward ad, on the program's InterstitialAd (content from the AcbAds
 * stand-in). There is no video to play here: shown, it reports itself displayed, a reward of 1
 * earned and closed.
 */
public class j extends InterstitialAd {

    public interface a {
        void a();

        void a(int rewardAmount);

        void b();

        void c();

        void a(c error);
    }

    private a listener;

    public j(String placement) {
        super(placement);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        a shown = listener;
        if (isReady() && shown != null) {
            shown.c();
            shown.a(1);
            shown.b();
        }
    }
}
