/*
 * Previews a flash theme by switching the view's background between the style's two colours.
 * startFlash posts a runnable that swaps the colour and posts itself again every 400 ms until
 * stopFlash removes it. setPreviewStyle sets the colours and shows the second one at once.
 * setPreviewType shows or hides the sample caller when the layout has one.
 */
package com.bravoria.call.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bravoria.call.R;

/**
 * A flash theme's preview: the background flashes between the style's two colours while
 * started. The guide type hides the sample caller the preview type shows.
 */
public class ThemePreviewWindow extends FrameLayout {

    private static final long FLASH_INTERVAL = 400;

    public enum PreviewType {
        GUIDE, PREVIEW
    }

    public enum PreviewStyle {
        NEON(0xFFFF4081, 0xFF3D6FE0), SUNSET(0xFFFF7043, 0xFF6A1B9A);

        final int firstColor;
        final int secondColor;

        PreviewStyle(int firstColor, int secondColor) {
            this.firstColor = firstColor;
            this.secondColor = secondColor;
        }
    }

    private PreviewStyle previewStyle = PreviewStyle.NEON;
    /**
     * Which colour is showing. The runnable flips it before painting, so on a new window the first
     * tick paints the first colour.
     */
    private boolean firstShown;

    private final Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            firstShown = !firstShown;
            setBackgroundColor(firstShown ? previewStyle.firstColor : previewStyle.secondColor);
            postDelayed(this, FLASH_INTERVAL);
        }
    };

    public ThemePreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works only once the children exist; if prev_flash_caller is absent, the call does nothing.
     */
    public void setPreviewType(PreviewType type) {
        View caller = findViewById(R.id.prev_flash_caller);
        if (caller != null) {
            caller.setVisibility(type == PreviewType.PREVIEW ? VISIBLE : GONE);
        }
    }

    public void setPreviewStyle(PreviewStyle style) {
        previewStyle = style;
        setBackgroundColor(style.secondColor);
    }

    public void startFlash() {
        // Removing before posting keeps a repeated startFlash from running two loops, which would
        // swap the colour twice per interval.
        removeCallbacks(flashRunnable);
        post(flashRunnable);
    }

    public void stopFlash() {
        removeCallbacks(flashRunnable);
    }
}
