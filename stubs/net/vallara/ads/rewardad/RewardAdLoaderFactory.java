package net.vallara.ads.rewardad;

/**
 * Stand-in for the ad SDK's reward ad loader factory: a loader for a placement.
 */
public class RewardAdLoaderFactory {

    public static RewardAdLoader create(String placement) {
        return new RewardAdLoader(placement);
    }
}
