package net.vallara.ads.base;

/**
 * What an ad event tells about its ad: the placement it was loaded for.
 */
public class AdInfo {

    private final String placement;

    public AdInfo(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }
}
