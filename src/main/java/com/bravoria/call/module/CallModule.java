/*
 * Holds one after-call alert factory, one out-of-app guide listener and one set of guide settings,
 * each created with the module. The getters return those same objects every time, so all callers
 * share them. ThemeConfig reads the guide settings from here to decide whether the guide is due.
 */
package com.bravoria.call.module;

import com.bravoria.call.activity.OutAppGuideActivity;

/**
 * The after-call parts: the alert view factory and the out-of-app guide's settings and listener.
 */
public class CallModule {

    private final CallIdleAlertFactory callIdleAlertFactory = new CallIdleAlertFactory();
    private final OutAppGuideActivity.ScreenFlashListener outAppGuideListener = new OutAppGuideActivity.ScreenFlashStats();
    private final OutAppGuideActivity.GuideConfig outAppGuideConfig = new OutAppGuideActivity.GuideConfigImpl();

    public CallIdleAlertFactory getCallIdleAlertFactory() {
        return callIdleAlertFactory;
    }

    public OutAppGuideActivity.ScreenFlashListener getOutAppGuideListener() {
        return outAppGuideListener;
    }

    public OutAppGuideActivity.GuideConfig getOutAppGuideConfig() {
        return outAppGuideConfig;
    }
}
