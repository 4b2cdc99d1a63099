/*
 * Wraps one NativeAd, turns its call-to-action clicks into container events and inflates a freshly
 * bound view on each getView call.
 */
package net.vallara.ads.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import net.vallara.ads.R;

/**
 * An express ad: the ad's ready-made view (acb_express_ad_view with the ad's content), whose ad
 * events reach the container's listener.
 */
public class AdContainer {

    public interface Listener {
        void onContainerEvent(AdContainer adContainer);
    }

    private final NativeAd nativeAd;
    private Listener listener;

    public AdContainer(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // This takes the NativeAd's single listener slot. The container listener is read at event
        // time, so one set later still hears clicks, and with no listener the events are dropped.
        nativeAd.setListener(new NativeAd.Listener() {
            @Override
            public void onEvent(AdInfo adInfo) {
                if (listener != null) {
                    listener.onContainerEvent(AdContainer.this);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getView(Context context) {
        // Inflating with no parent drops the layout root's layout_ attributes.
        View view = LayoutInflater.from(context).inflate(R.layout.acb_express_ad_view, null);
        nativeAd.bindViews(view);
        return view;
    }
}
