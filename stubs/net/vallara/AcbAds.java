package net.vallara;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the ad network's SDK, a service that can't be had here. It keeps the GDPR info it is
 * given and serves, for a placement, an ad that only echoes what it was asked for: the placement
 * as its title, a plain body and call to action, and a plain icon.
 */
public class AcbAds {

    private static final AcbAds INSTANCE = new AcbAds();

    public int gdprUser;
    public int gdprGranted;

    public static AcbAds getInstance() {
        return INSTANCE;
    }

    public void setGdprInfo(int gdprUser, int gdprGranted) {
        this.gdprUser = gdprUser;
        this.gdprGranted = gdprGranted;
    }

    public Ad load(String placement) {
        return new Ad(placement);
    }

    public static class Ad {
        public final String placement;
        public final String title;
        public final String body;
        public final String callToAction;

        Ad(String placement) {
            this.placement = placement;
            this.title = placement;
            this.body = "Ad for " + placement;
            this.callToAction = "Open";
        }

        public Bitmap getIcon() {
            Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.rgb(0x3F, 0x51, 0xB5));
            return icon;
        }
    }
}
