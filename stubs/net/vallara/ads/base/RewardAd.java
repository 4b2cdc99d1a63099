package net.vallara.ads.base;

import net.vallara.ads.common.AdError;

/**
 * Stand-in for the ad SDK's reward ad, on the program's InterstitialAd (content from the AcbAds
 * stand-in). There is no video to play here: shown, it reports itself displayed, a reward of 1
 * earned and closed.
 */
public class RewardAd extends InterstitialAd {

    public interface RewardListener {
        void onAdClicked();

        void onRewarded(int rewardAmount);

        void onAdClosed();

        void onAdShown();

        void onAdDisplayFailed(AdError error);
    }

    private RewardListener listener;

    public RewardAd(String placement) {
        super(placement);
    }

    public void setRewardListener(RewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        RewardListener shown = listener;
        if (isReady() && shown != null) {
            shown.onAdShown();
            shown.onRewarded(1);
            shown.onAdClosed();
        }
    }
}
