/*
 * Shows a full-screen native interstitial for an ad passed in beforehand through the static setAd.
 * It works like the express activity, but the view factory takes two choices. The layout style
 * comes from the config's layout name combined with the vendor's style option. The animation
 * effect depends on screen orientation. Native ad events are forwarded to the ad, the ad is
 * reported shown once its view is added, finish reports the close, and onDestroy drops the static
 * reference.
 */
package net.vallara.ads.interstitialads.NativeInterstitial;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.vallara.ads.R;
import net.vallara.ads.base.AdInfo;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.interstitialads.NativeInterstitial.UI.NativeInterstitialViewFactory;

public class AcbNativeInterstitialActivity extends Activity {

    private LinearLayout container;
    /**
     * Shared between setAd, the listener and lifecycle callbacks; cleared in onDestroy, so a
     * recreated activity shows nothing until setAd is called again.
     */
    private static NativeInterstitialAd currentAd;

    public static void setAd(NativeInterstitialAd ad) {
        currentAd = ad;
    }

    private void showAd() {
        if (currentAd == null)
            return;
        NativeAd nativeAd = currentAd.getNativeAd();
        if (nativeAd == null)
            return;
        nativeAd.setListener(new NativeAd.Listener() {
            @Override
            public void onEvent(AdInfo adInfo) {
                // Guards against events delivered after onDestroy has cleared the ad.
                if (null != currentAd)
                    currentAd.notifyAdEvent();
            }
        });
        container.removeAllViews();

        String style = currentAd.getConfig().getLayoutName();
        NativeInterstitialViewFactory.NativeInterstitialEffect effect;
        // Landscape always gets EFFECT_LAND and ignores the configured style; only portrait
        // resolves the effect from the config's style name.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            effect = NativeInterstitialViewFactory.NativeInterstitialEffect.EFFECT_LAND;
        } else {
            effect = NativeInterstitialViewFactory.NativeInterstitialEffect.fromName(currentAd.getConfig().getStyle());
        }
        // The layout is resolved from the layout name plus the vendor style option, separately
        // from the effect chosen above.
        View adView = NativeInterstitialViewFactory.createView(this, container, effect, NativeInterstitialViewFactory.NativeInterstitialStyle.fromName(style, currentAd.getVendorConfig().getStyleOption()), currentAd);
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
