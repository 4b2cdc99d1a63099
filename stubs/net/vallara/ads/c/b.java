package net.vallara.ads.c;

/**
 * Stand-in for the ad SDK's reward ad loader factory: a loader for a placement.
 */
public class b {

    public static a a(String placement) {
        return new a(placement);
    }
}
