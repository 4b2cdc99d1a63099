/*
 * Builds an express interstitial screen from one of two style layouts. The ad container's view is
 * placed in that layout's frame, and the close button is wired through the native factory.
 */
package net.vallara.ads.interstitialads.ExpressInterstitial.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.vallara.ads.R;
import net.vallara.ads.interstitialads.ExpressInterstitial.ExpressInterstitialAd;
import net.vallara.ads.interstitialads.NativeInterstitial.UI.NativeInterstitialViewFactory;

/**
 * Places an express interstitial ad's view in the style's frame (express_ad_frame) with a close
 * button that finishes the screen.
 */
public class ExpressInterstitialViewFactory {

    public enum ExpressInterstitialStyle {
        /**
         * FULL pairs its layout with a black close button, and CARD with a white one.
         */
        FULL("full", R.layout.acb_express_interstitial_full, Color.BLACK),
        CARD("card", R.layout.acb_express_interstitial_card, Color.WHITE);

        private final String name;
        final int layout;
        final int closeColor;

        ExpressInterstitialStyle(String name, int layout, int closeColor) {
            this.name = name;
            this.layout = layout;
            this.closeColor = closeColor;
        }

        /** The style of that name (any case), else FULL. */
        public static ExpressInterstitialStyle fromName(String name) {
            for (ExpressInterstitialStyle style : values()) {
                // Case is ignored and equalsIgnoreCase(null) is false, so a missing name and an
                // unknown one such as "popup" both give FULL.
                if (style.name.equalsIgnoreCase(name)) {
                    return style;
                }
            }
            return FULL;
        }
    }

    public static View createView(Activity activity, ViewGroup container, ExpressInterstitialStyle style,
                                  ExpressInterstitialAd ad) {
        // Passing the container with false gives the root its layout params without attaching it,
        // so the caller must add the view itself.
        View view = LayoutInflater.from(activity).inflate(style.layout, container, false);
        ViewGroup frame = (ViewGroup) view.findViewById(R.id.express_ad_frame);
        // The style layout must contain express_ad_frame and interstitial_close, because both are
        // cast and used without a null check.
        frame.addView(ad.getAdContainer().getView(activity));
        NativeInterstitialViewFactory.setCloseButton(activity, view, style.closeColor);
        return view;
    }
}
