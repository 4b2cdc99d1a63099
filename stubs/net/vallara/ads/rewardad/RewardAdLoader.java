package net.vallara.ads.rewardad;

import net.vallara.ads.base.RewardAd;
import net.vallara.ads.common.AdLoader;

/**
 * Stand-in for the ad SDK's reward ad loader of one placement: it loads stand-in reward ads.
 */
public class RewardAdLoader extends AdLoader<RewardAdLoader, RewardAd> {

    public interface LoadListener extends AdLoader.Listener<RewardAdLoader, RewardAd> {
    }

    RewardAdLoader(String placement) {
        super(placement);
    }

    @Override
    protected RewardAd make() {
        return new RewardAd(placement);
    }
}
