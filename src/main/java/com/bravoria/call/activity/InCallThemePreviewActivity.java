/*
 * Shows a flash theme's full-screen preview with the sample caller. onCreate sets up the preview
 * window with style 1 from AcbUtils and finds the action view. The flash and the answer button's
 * bounce run only between onStart and onStop, so both stop whenever the activity is no longer
 * visible.
 */
package com.bravoria.call.activity;

import android.os.Bundle;

import com.bravoria.call.R;
import com.bravoria.call.views.InCallActionView;
import com.bravoria.call.views.ThemePreviewWindow;
import com.bravoria.utils.AcbUtils;
import com.tormerio.app.framework.activity.HSActivity;

/**
 * The preview of the flash theme the guide enables: it flashes and animates while visible.
 */
public class InCallThemePreviewActivity extends HSActivity {
    private ThemePreviewWindow previewWindow;
    private InCallActionView actionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acb_phone_activity_theme_preview);
        previewWindow = (ThemePreviewWindow) findViewById(R.id.prev_flash_window);
        // PREVIEW keeps the sample caller visible, where GUIDE would hide it.
        previewWindow.setPreviewType(ThemePreviewWindow.PreviewType.PREVIEW);
        previewWindow.setPreviewStyle(AcbUtils.getPreviewStyle(1));
        actionView = (InCallActionView) findViewById(R.id.in_call_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        previewWindow.startFlash();
        actionView.startAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        previewWindow.stopFlash();
        actionView.stopAnimation();
    }
}
