/*
 * Converts dp to pixels with the app's display density and tells whether the locale's text runs
 * right to left.
 */
package com.superapps.util;

import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import com.tormerio.app.framework.HSApplication;

import java.util.Locale;

public class Dimensions {

    public static int pxFromDp(float dp) {
        // For example, 16 dp at density 2.625 is 42.0, which rounds to 42 px.
        return Math.round(dp * HSApplication.getAppContext().getResources().getDisplayMetrics().density);
    }

    /**
     * @return whether the current locale lays text out right to left
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
