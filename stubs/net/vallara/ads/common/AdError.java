package net.vallara.ads.common;

/**
 * Stand-in for the ad SDK's load and display error, which carries the network's message. The
 * AcbAds stand-in always serves an ad, so no stand-in loader makes one; an interstitial that can't
 * be displayed does.
 */
public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
