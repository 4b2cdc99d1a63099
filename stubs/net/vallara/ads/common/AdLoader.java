package net.vallara.ads.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's loader of one placement, the part its interstitial and reward loaders
 * share. On the main thread's next turn it makes the asked number of ads (their content comes
 * from the AcbAds stand-in), reports them, then reports that loading ended with no error.
 */
public abstract class AdLoader<L extends AdLoader<L, T>, T> {

    public interface Listener<L, T> {
        void onAdsReceived(L loader, List<T> ads);

        void onLoadFinished(L loader, AdError error);
    }

    protected final String placement;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loading;

    protected AdLoader(String placement) {
        this.placement = placement;
    }

    protected abstract T make();

    public void load(final int count, final Listener<L, T> listener) {
        loading = new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                List<T> ads = new ArrayList<T>();
                for (int i = 0; i < count; i++) {
                    ads.add(make());
                }
                listener.onAdsReceived((L) AdLoader.this, ads);
                listener.onLoadFinished((L) AdLoader.this, null);
            }
        };
        handler.post(loading);
    }

    /** Stops a loading that has not reported yet. */
    public void cancel() {
        handler.removeCallbacks(loading);
    }
}
