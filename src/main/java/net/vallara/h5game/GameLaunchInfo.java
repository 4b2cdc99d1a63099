package net.vallara.h5game;

import android.graphics.Bitmap;

import net.vallara.internal.h5game.GamePlayTracker;

/**
 * One launch of a game: the game, how to start it (alternate URL, icon), its ad placements and
 * ad flags. It also tracks what happens while the game is played.
 */
public class GameLaunchInfo extends GamePlayTracker {

    public enum AdType {
        INTERSTITIAL
    }

    private final GameConfig config;
    private boolean useAlternateUrl;
    private Bitmap iconBitmap;
    private String iconPath;
    private String adPlacement;
    private String rewardPlacement;
    private boolean preloadEnterAd;
    private boolean loadExitAd;

    public GameLaunchInfo(GameConfig config) {
        this.config = config;
    }

    public GameLaunchInfo setUseAlternateUrl(boolean useAlternateUrl) {
        this.useAlternateUrl = useAlternateUrl;
        return this;
    }

    public GameLaunchInfo setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
        return this;
    }

    public GameLaunchInfo setIconPath(String iconPath) {
        this.iconPath = iconPath;
        return this;
    }

    /**
     * @param adPlacement the interstitial placement: the enter ad, the exit ad and the page's
     *                    interstitials
     */
    public GameLaunchInfo setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
        return this;
    }

    public GameLaunchInfo setRewardPlacement(String rewardPlacement) {
        this.rewardPlacement = rewardPlacement;
        return this;
    }

    /**
     * An interstitial is preloaded while the loading page shows, and shown when it ends if ready.
     */
    public GameLaunchInfo setPreloadEnterAd(boolean preloadEnterAd) {
        this.preloadEnterAd = preloadEnterAd;
        return this;
    }

    /**
     * An interstitial is loaded after the enter ad, to be shown when a game without bridge quits.
     */
    public GameLaunchInfo setLoadExitAd(boolean loadExitAd) {
        this.loadExitAd = loadExitAd;
        return this;
    }

    @Override
    public GameConfig getConfig() {
        return config;
    }

    public boolean shouldUseAlternateUrl() {
        return useAlternateUrl;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public String getRewardPlacement() {
        return rewardPlacement;
    }

    public boolean isPreloadEnterAd() {
        return preloadEnterAd;
    }

    public boolean isLoadExitAd() {
        return loadExitAd;
    }

    /**
     * Records an ad chance: whether the ad was shown when the game had a place for one.
     */
    public void recordAdShown(boolean shown, AdType type) {
        track("h5_game_ad_chance", "type", type.name(), "shown", String.valueOf(shown));
    }
}
