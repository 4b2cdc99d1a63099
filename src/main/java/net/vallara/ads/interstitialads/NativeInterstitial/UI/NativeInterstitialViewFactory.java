/*
 * Builds a native interstitial screen in three steps: it inflates the effect's layout, binds the
 * ad content through NativeAd, and then recolours the background, the texts and the call to action
 * from the style. A style is picked by a layout name together with the vendor style option, so two
 * styles may share a name. Each effect layout must contain ad_title, ad_body, a FlashButton as
 * ad_cta, and interstitial_close, because each of these is cast and used without a null check.
 */
package net.vallara.ads.interstitialads.NativeInterstitial.UI;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.vallara.ads.R;
import net.vallara.ads.interstitialads.NativeInterstitial.NativeInterstitialAd;

/**
 * Lays a native interstitial ad out: the effect picks the arrangement (layout), the style its
 * colours. The call to action flashes; the close button finishes the screen.
 */
public class NativeInterstitialViewFactory {

    /**
     * Both values are passed unchanged to FlashButton.startFlashing for every created view.
     */
    private static final int FLASH_REPEAT_COUNT = 3;
    private static final long FLASH_REPEAT_DELAY = 1500;

    public enum NativeInterstitialEffect {
        EFFECT_NORMAL("normal", R.layout.acb_native_interstitial_normal),
        EFFECT_LAND("land", R.layout.acb_native_interstitial_land);

        private final String name;
        final int layout;

        NativeInterstitialEffect(String name, int layout) {
            this.name = name;
            this.layout = layout;
        }

        /** The effect of that name (any case), else EFFECT_NORMAL. */
        public static NativeInterstitialEffect fromName(String name) {
            for (NativeInterstitialEffect effect : values()) {
                // Case is ignored and null never matches, so "LAND" gives EFFECT_LAND, while null
                // or "tilt" gives EFFECT_NORMAL.
                if (effect.name.equalsIgnoreCase(name)) {
                    return effect;
                }
            }
            return EFFECT_NORMAL;
        }
    }

    public enum NativeInterstitialStyle {
        /**
         * LIGHT and LIGHT_GREEN share the name light and differ only in their vendor style option,
         * 0 and 1.
         */
        LIGHT("light", 0, Color.WHITE, Color.rgb(0x21, 0x21, 0x21), Color.rgb(0x19, 0x76, 0xD2)),
        LIGHT_GREEN("light", 1, Color.WHITE, Color.rgb(0x21, 0x21, 0x21), Color.rgb(0x38, 0x8E, 0x3C)),
        DARK("dark", 0, Color.rgb(0x21, 0x21, 0x21), Color.WHITE, Color.rgb(0xF5, 0x7C, 0x00));

        private final String layoutName;
        private final int styleOption;
        final int backgroundColor;
        final int textColor;
        final int actionColor;

        NativeInterstitialStyle(String layoutName, int styleOption, int backgroundColor, int textColor, int actionColor) {
            this.layoutName = layoutName;
            this.styleOption = styleOption;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
            this.actionColor = actionColor;
        }

        /**
         * The style of that layout name (any case) and vendor style option; an option the layout
         * lacks gives the layout's first style, an unknown layout LIGHT.
         */
        public static NativeInterstitialStyle fromName(String layoutName, int styleOption) {
            NativeInterstitialStyle found = null;
            for (NativeInterstitialStyle style : values()) {
                if (style.layoutName.equalsIgnoreCase(layoutName)) {
                    // An exact option match returns at once. Otherwise the first style with a
                    // matching name, in declaration order, is kept. For example, light with 1
                    // gives LIGHT_GREEN, light with 5 gives LIGHT, dark with 1 gives DARK, and an
                    // unknown name gives LIGHT.
                    if (style.styleOption == styleOption) {
                        return style;
                    }
                    if (found == null) {
                        found = style;
                    }
                }
            }
            return found != null ? found : LIGHT;
        }
    }

    public static View createView(final Activity activity, ViewGroup container, NativeInterstitialEffect effect,
                                  NativeInterstitialStyle style, NativeInterstitialAd ad) {
        View view = LayoutInflater.from(activity).inflate(effect.layout, container, false);
        view.setBackgroundColor(style.backgroundColor);
        // Binding comes before recolouring, so the title and body colours set below override
        // whatever colours the layout gives those views.
        ad.getNativeAd().bindViews(view);
        ((TextView) view.findViewById(R.id.ad_title)).setTextColor(style.textColor);
        ((TextView) view.findViewById(R.id.ad_body)).setTextColor(style.textColor);
        FlashButton action = (FlashButton) view.findViewById(R.id.ad_cta);
        action.setBackgroundColor(style.actionColor);
        action.startFlashing(FLASH_REPEAT_COUNT, FLASH_REPEAT_DELAY);
        // The close text uses the style's text colour, so it contrasts with the style's background
        // as the ad texts do.
        setCloseButton(activity, view, style.textColor);
        return view;
    }

    /** The layout's close button (interstitial_close) finishes the screen. */
    public static void setCloseButton(final Activity activity, View view, int color) {
        TextView close = (TextView) view.findViewById(R.id.interstitial_close);
        close.setTextColor(color);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity that was passed to setCloseButton, whichever factory
                // called it.
                activity.finish();
            }
        });
    }
}
