package com.bravoria.call.config;

import android.content.Context;
import android.os.SystemClock;

import com.bravoria.call.R;
import com.bravoria.call.SmsFeatureChecker;
import com.bravoria.call.activity.CallIdleAlertActivity;
import com.bravoria.call.activity.InCallThemeGuideActivity;
import com.bravoria.call.activity.OutAppGuideActivity;
import com.bravoria.call.module.CallIdleAlertFactory;
import com.bravoria.call.module.ModuleManager;
import com.bravoria.call.receiver.IncomingCallReceiver;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.ConfigReader;
import com.tormerio.commons.preferences.Preferences;

/**
 * The flash theme's settings and what happens when a call ends.
 */
public class ThemeConfig {

    static final String OUT_APP_GUIDE_SHOWN = "OutAppGuideShown";
    private static final String PREF_OUT_APP_GUIDE_LAST_SHOWN = "out_app_guide_last_shown";
    private static final long HOUR = 60 * 60 * 1000;

    private final InCallThemeGuideActivity.GuideConfig guideConfig = new InCallThemeGuideActivity.ConfigGuideSettings();
    private final InCallThemeGuideActivity.GuideTracker guideTracker = new InCallThemeGuideActivity.AnalyticsGuideTracker();
    private final GuideImages guideImages = new GuideImages();
    private final PolicyInfo policyInfo = new PolicyInfo();
    private final IncomingCallReceiver.SettingsProvider settingsProvider = new IncomingCallReceiver.SettingsProvider() {
    };

    /**
     * The flash feature's switch in the shipped settings.
     */
    public boolean isEnabled() {
        return ConfigReader.getBoolean(true, "Application", "ScreenFlash", "Enabled");
    }

    public InCallThemeGuideActivity.GuideConfig getGuideConfig() {
        return guideConfig;
    }

    public InCallThemeGuideActivity.GuideTracker getGuideTracker() {
        return guideTracker;
    }

    public GuideImages getGuideImages() {
        return guideImages;
    }

    public PolicyInfo getPolicyInfo() {
        return policyInfo;
    }

    public IncomingCallReceiver.SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /**
     * Shows the after-call alert for the ended call, or the out-of-app guide when it is due.
     * The duration counts from the off-hook time; a call never picked up lasted 0.
     */
    public void onCallFinished(String number) {
        Context context = HSApplication.getAppContext();
        int type = IncomingCallReceiver.getCallType();
        long duration = 0;
        if (type != CallIdleAlertFactory.TYPE_MISSED) {
            long now = SystemClock.elapsedRealtime();
            duration = now - Preferences.getDefault().getLong("call_off_hook", now);
        }
        if (isOutAppGuideDue()) {
            Stats.recordEvent(OUT_APP_GUIDE_SHOWN);
            Preferences.getDefault().putLong(PREF_OUT_APP_GUIDE_LAST_SHOWN, System.currentTimeMillis());
            OutAppGuideActivity.start(context, type, number, duration);
        } else {
            CallIdleAlertActivity.start(context, type, number, duration);
        }
    }

    /**
     * Due while not confirmed, enabled for the count shown so far, under the show limit and at
     * least the interval (hours) after the last showing.
     */
    boolean isOutAppGuideDue() {
        OutAppGuideActivity.GuideConfig guide = ModuleManager.getInstance().getCallModule().getOutAppGuideConfig();
        int shown = Stats.getEventCount(OUT_APP_GUIDE_SHOWN);
        long lastShown = Preferences.getDefault().getLong(PREF_OUT_APP_GUIDE_LAST_SHOWN, 0);
        return !SmsFeatureChecker.isOutAppGuideConfirmed()
                && guide.isScreenFlashEnabled(shown)
                && shown < guide.getShowTime()
                && System.currentTimeMillis() - lastShown >= guide.getInterval() * HOUR;
    }

    /**
     * The flash theme guide's pictures: one for the dialog layout, one for the full-image layout.
     */
    public static class GuideImages {
        public int getDialogImageRes() {
            return R.drawable.acb_phone_guide_dialog;
        }

        public int getFullImageRes() {
            return R.drawable.acb_phone_guide_full;
        }
    }
}
