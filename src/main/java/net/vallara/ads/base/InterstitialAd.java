package net.vallara.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

import net.vallara.AcbAds;
import net.vallara.ads.common.AdError;

/**
 * An interstitial ad of one placement, loaded from the ad network when it is made. It is shown
 * once, on its own screen, which reports shown, ad events (a click on the ad) and closed; those
 * notices reach the listener, and so does a show() that can't be displayed.
 */
public abstract class InterstitialAd {

    public interface Listener {
        void onAdShown();

        void onAdClicked();

        void onAdClosed();

        void onAdDisplayFailed(AdError error);
    }

    private final String placement;
    private final AdConfig config;
    protected final AcbAds.Ad ad;
    private Listener listener;
    private boolean shown;
    private boolean released;

    protected InterstitialAd(String placement) {
        this.placement = placement;
        this.config = new AdConfig(placement);
        this.ad = AcbAds.getInstance().load(placement);
    }

    public AdConfig getConfig() {
        return config;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loaded, not yet shown and not released. */
    public boolean isReady() {
        return ad != null && !shown && !released;
    }

    /** Shows the ad on its screen; an ad that is not ready is not shown: its listener is told so. */
    public abstract void show();

    /** Marks the ad shown and starts its screen from the app's context. */
    protected void startScreen(Class<? extends Activity> screen) {
        shown = true;
        Context context = HSApplication.getAppContext();
        context.startActivity(new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Drops the listener; the ad can no longer be shown. */
    public void release() {
        released = true;
        listener = null;
    }

    public void notifyShown() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void notifyAdEvent() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    protected void notifyDisplayFailed() {
        if (listener != null) {
            listener.onAdDisplayFailed(new AdError("ad of " + placement + " is not ready"));
        }
    }

    public void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
