package com.jalmezo.lock.util;

import android.graphics.Typeface;

import com.jalmezo.lock.R;
import com.tormerio.app.framework.HSApplication;

import java.util.EnumMap;
import java.util.Map;

/**
 * The fonts the app ships in assets/fonts. Layouts name a font by its string resource; each font is
 * loaded once and kept.
 */
public class FontUtils {

    public enum Font {
        ROBOTO_REGULAR(R.string.roboto_regular, "fonts/roboto_regular.ttf"),
        PROXIMA_NOVA_SEMIBOLD(R.string.proxima_nova_semibold, "fonts/proxima_nova_semibold.ttf");

        private final int resId;
        private final String path;

        Font(int resId, String path) {
            this.resId = resId;
            this.path = path;
        }

        /**
         * @return the font named by that string resource, or null for a resource naming none
         */
        public static Font fromResId(int resId) {
            for (Font font : values()) {
                if (font.resId == resId) {
                    return font;
                }
            }
            return null;
        }
    }

    private static final Map<Font, Typeface> typefaces = new EnumMap<>(Font.class);

    public static Typeface getTypeface(Font font) {
        return getTypeface(font, Typeface.NORMAL);
    }

    /**
     * @return the font in that Typeface style (NORMAL, BOLD, ITALIC...), or null for no font
     */
    public static synchronized Typeface getTypeface(Font font, int style) {
        if (font == null) {
            return null;
        }
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(HSApplication.getAppContext().getAssets(), font.path);
            typefaces.put(font, typeface);
        }
        return style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
    }
}
