/*
 * Holds one alert view factory, one set of full-screen ad switches and one ad loader, all created
 * with the config. Every screen that asks the config therefore gets the same ad loader, together
 * with the container it was last given.
 */
package com.eltaria.assistant.core;

import android.content.Context;

import com.eltaria.assistant.ui.CallIdleAlertActivity.CallData;
import com.eltaria.assistant.ui.CallIdleAlertView;
import com.eltaria.assistant.ui.DefaultCallIdleAlertView;
import com.eltaria.assistant.ui.ad.AdLoader;
import com.eltaria.assistant.ui.ad.FullScreenAd;

/**
 * The parts the call assistant's screens use: the alert view's factory, the full-screen ad's
 * switches and the ad loader.
 */
public class CallAssistantConfig {

    private static final String AD_PLACEMENT = "CallAssistant";

    public interface AlertViewFactory {
        CallIdleAlertView createAlertView(Context context, CallData callData);
    }

    /**
     * The factory builds a new DefaultCallIdleAlertView for each request.
     */
    private final AlertViewFactory alertViewFactory = new AlertViewFactory() {
        @Override
        public CallIdleAlertView createAlertView(Context context, CallData callData) {
            return new DefaultCallIdleAlertView(context, callData);
        }
    };
    private final FullScreenAd fullScreenAd = new FullScreenAd();
    /**
     * All after-call ads load under the CallAssistant placement.
     */
    private final AdLoader adLoader = new AdLoader(AD_PLACEMENT);

    public AlertViewFactory getAlertViewFactory() {
        return alertViewFactory;
    }

    public FullScreenAd getFullScreenAd() {
        return fullScreenAd;
    }

    public AdLoader getAdLoader() {
        return adLoader;
    }
}
