/*
 * Adds a full-screen ad layer on top of a root view and points the shared ad loader at the layer's
 * container. destroy removes the layer and takes the container back from the loader only if the
 * loader still holds it. The close control calls destroy, and the owner may call it too. A second
 * call does nothing because fullScreenView is null by then.
 */
package com.eltaria.assistant.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltaria.assistant.R;
import com.eltaria.assistant.core.CallAssistant;
import com.eltaria.assistant.ui.ad.AdLoader;

/**
 * The full-screen part of the after-call alert: a layer over the alert's root view that holds the
 * ad, until its close control or destroy takes it away.
 */
public class AlertController {

    private final ViewGroup rootView;
    private View fullScreenView;
    private ViewGroup adContainer;

    public AlertController(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void show() {
        fullScreenView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.assistant_full_screen_ad, rootView, false);
        fullScreenView.findViewById(R.id.full_screen_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
            }
        });
        rootView.addView(fullScreenView);
        adContainer = (ViewGroup) fullScreenView.findViewById(R.id.full_screen_ad_container);
        // From here on the loader's show puts the ad in this layer instead of the alert's own
        // slot.
        adLoader().setAdContainer(adContainer);
    }

    public void destroy() {
        if (fullScreenView == null) {
            return;
        }
        adLoader().removeAdContainer(adContainer);
        rootView.removeView(fullScreenView);
        fullScreenView = null;
    }

    private AdLoader adLoader() {
        return CallAssistant.getInstance().getConfig().getAdLoader();
    }
}
