/*
 * Shows a full-screen express interstitial for an ad that callers hand over through the static
 * setAd before launching the activity. onCreate sets up a full-screen, title-less window, inflates
 * the layout and calls showAd. showAd builds the ad view from the configured style, forwards
 * container events back to the ad and reports it as shown. finish reports the close, and onDestroy
 * clears the static ad, so each launch needs a new setAd call.
 */
package net.vallara.ads.interstitialads.ExpressInterstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.vallara.ads.R;
import net.vallara.ads.base.AdContainer;
import net.vallara.ads.interstitialads.ExpressInterstitial.ui.ExpressInterstitialViewFactory;

public class AcbExpressInterstitialActivity extends Activity {

    private LinearLayout container;
    /**
     * Static so setAd can pass the ad across the launch; callbacks below read it again because
     * onDestroy can null it.
     */
    private static ExpressInterstitialAd currentAd;

    public static void setAd(ExpressInterstitialAd ad) {
        currentAd = ad;
    }

    private void showAd() {
        if (currentAd == null)
            return;
        AdContainer adContainer = currentAd.getAdContainer();
        if (adContainer == null)
            return;
        adContainer.setListener(new AdContainer.Listener() {
            @Override
            public void onContainerEvent(AdContainer adContainer) {
                // A container event arriving after onDestroy finds currentAd null and is dropped.
                if (null != currentAd)
                    currentAd.notifyAdEvent();
            }
        });
        container.removeAllViews();

        String style = currentAd.getConfig().getStyle();
        View adView = ExpressInterstitialViewFactory.createView(this, container, ExpressInterstitialViewFactory.ExpressInterstitialStyle.fromName(style), currentAd);
        container.addView(adView);
        currentAd.notifyShown();
    }

    @Override
    public void finish() {
        if (currentAd != null) {
            currentAd.notifyClosed();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires window features to be requested before setContentView, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acb_native_interstitial_activity);
        container = (LinearLayout) findViewById(R.id.root_view);
        showAd();
    }


    @Override
    protected void onDestroy() {
        currentAd = null;
        super.onDestroy();
    }


}
