package com.eltaria.assistant.ui.ad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltaria.assistant.R;
import com.eltaria.assistant.ui.CallIdleAlertActivity.CallData;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.utils.Logger;

import net.vallara.AcbAds;

/**
 * Loads the after-call ad from the ad network and shows it in the container the alert gave it
 * last (the full-screen part when that is up, else the alert's own ad slot).
 */
public class AdLoader {

    private static final String TAG = "AdLoader";

    private final String placement;
    private AcbAds.Ad ad;
    private ViewGroup adContainer;

    public AdLoader(String placement) {
        this.placement = placement;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * Forgets the container if it is still the one ads go to.
     */
    public void removeAdContainer(ViewGroup adContainer) {
        if (this.adContainer == adContainer) {
            this.adContainer = null;
        }
    }

    public void onAlertShown() {
        Analytics.logEvent("CallAssistant_FullScreenAlert_Shown", "placement", placement);
    }

    public void load() {
        ad = AcbAds.getInstance().load(placement);
        Logger.log(TAG, "Ad loaded for " + placement);
    }

    /**
     * Shows the loaded ad once; without an ad or a container nothing is shown.
     */
    public void show() {
        if (ad == null || adContainer == null) {
            Logger.log(TAG, "No ad or no place to show it");
            return;
        }
        View adView = LayoutInflater.from(adContainer.getContext()).inflate(R.layout.assistant_ad_view, adContainer, false);
        ((ImageView) adView.findViewById(R.id.ad_icon)).setImageBitmap(ad.getIcon());
        ((TextView) adView.findViewById(R.id.ad_title)).setText(ad.title);
        ((TextView) adView.findViewById(R.id.ad_body)).setText(ad.body);
        ((TextView) adView.findViewById(R.id.ad_call_to_action)).setText(ad.callToAction);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        Analytics.logEvent("CallAssistant_Ad_Shown", "placement", ad.placement);
        ad = null;
    }

    /**
     * Reports the call as spam.
     */
    public void report(CallData call) {
        Analytics.logEvent("CallAssistant_Spam_Reported", "number", call == null ? "" : call.number,
                "placement", placement);
    }
}
