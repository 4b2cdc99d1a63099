/*
 * Shows a guide screen built from call data and records when the user accepts it. start packs
 * type, number and duration into an intent extra. onCreate reports the showing to the call
 * module's guide listener, builds an OutAppGuideView and wires its OK button to notify the
 * listener, mark the guide confirmed through SmsFeatureChecker and close. The screen also closes
 * on the "FINISH_CALL_IDLE_ALERT_ACTIVITY" notification. Nested types supply config-backed guide
 * settings and analytics for the guide's shown and OK events.
 */
package com.bravoria.call.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.bravoria.call.R;
import com.bravoria.call.SmsFeatureChecker;
import com.bravoria.call.module.CallModule;
import com.bravoria.call.module.ModuleManager;
import com.bravoria.call.views.OutAppGuideView;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.config.ConfigReader;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.notification.NotificationObserver;
import com.tormerio.commons.utils.DataBundle;
import com.tormerio.commons.utils.Logger;

import java.io.Serializable;

/**
 * out app guide.
 *
 */
public class OutAppGuideActivity extends Activity implements NotificationObserver {
    private static final String TAG = OutAppGuideActivity.class.getSimpleName();

    private static final String KEY_CALL_DATA = "KEY_CALL_DATA";
    private CallModule callModule;

    public static void start(Context context, int type, String num, long dur) {
        Intent i = new Intent(context, OutAppGuideActivity.class);
        // These are the same flags the idle alert uses, but here a SecurityException from
        // startActivity reaches the caller.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra(KEY_CALL_DATA, new GuideCallData(type, num, dur));
        context.startActivity(i);
    }

    @Override
    public void onReceive(String name, DataBundle bundle) {
        Logger.debug(TAG, "Alert name == " + name);
        // The idle alert listens for the same name, so one posting closes both screens.
        if (TextUtils.equals("FINISH_CALL_IDLE_ALERT_ACTIVITY", name)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The factory decides first: if it returns true, the press is consumed and the screen
        // stays; otherwise the default handling finishes it.
        if (!ModuleManager.getInstance().getCallModule().getCallIdleAlertFactory().interceptBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callModule = ModuleManager.getInstance().getCallModule();
        // Because this is reported in onCreate, each recreation of the activity reports another
        // showing.
        callModule.getOutAppGuideListener().onShown();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        GuideCallData callData = (GuideCallData) getIntent().getSerializableExtra(KEY_CALL_DATA);
        // A missing extra falls back to type 0, null number and duration 0.
        callData = callData == null ? new GuideCallData(0, null, 0) : callData;
        final int type = callData.type;
        final String num = callData.number;
        final long dur = callData.duration;
        Logger.info(TAG, "Alert type == " + type + "  num == " + num + "  dur == " + dur);

        setContentView(new OutAppGuideView(this, type, num, dur));

        NotificationCenter.addObserver("FINISH_CALL_IDLE_ALERT_ACTIVITY", this);

        // These lookups run after setContentView, so each id must exist in the hierarchy
        // OutAppGuideView builds; findViewById returns null for an id it cannot find.
        findViewById(R.id.outapp_guide_item_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the confirmation is stored, and only then does
                // the screen close.
                callModule.getOutAppGuideListener().onOkClicked();
                SmsFeatureChecker.setOutAppGuideConfirmed(true);
                finish();
            }
        });
        findViewById(R.id.call_alert_tag).setVisibility(View.VISIBLE);
        findViewById(R.id.call_alert_head_strip).setVisibility(View.VISIBLE);
        findViewById(R.id.call_alert_head_ribbon).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationCenter.removeObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static class GuideCallData implements Serializable {
        int type;
        String number;
        long duration;

        public GuideCallData(int type, String num, long dur) {
            this.type = type;
            this.number = num;
            this.duration = dur;
        }
    }

    // guide config
    public static class GuideConfigImpl implements GuideConfig {
        @Override
        public int getShowTime() {
            return ConfigReader.getInt(0, new String[]{"Application", "FeaturesGuide", "ScreenFlashGuide", "OutsideAppGuide",
                    "ShowTime"});
        }

        @Override
        public boolean isScreenFlashEnabled(int showCount) {
            return ConfigReader.getBoolean(false, new String[]{"Application", "FeaturesGuide", "ScreenFlashGuide", "OutsideAppGuide",
                    "GuideScreenFlash"});
        }

        @Override
        public long getInterval() {
            // The config int is widened to long as is, with no unit conversion.
            return ConfigReader.getInt(6, new String[]{"Application", "FeaturesGuide", "ScreenFlashGuide", "OutsideAppGuide",
                    "Interval"});
        }
    }

    /**
     * Each callback logs one analytics event; the class keeps no state.
     */
    public static class ScreenFlashStats implements ScreenFlashListener {
        @Override
        public void onShown() {
            Analytics.logEvent("OutsideAppGuide_ScreenFlash_GuideScreenFlash_Alert_Shown");
        }

        @Override
        public void onOkClicked() {
            Analytics.logEvent("OutsideAppGuide_ScreenFlash_GuideScreenFlash_Alert_OK_Clicked");
        }
    }

    /**
     * GuideConfigImpl above implements this from config values.
     */
    public interface GuideConfig {
        /**
         * show time.
         *
         * @return show time
         */
        int getShowTime();

        /**
         * whether the guide screen flash is enabled.
         *
         * @param showCount showCount
         *
         * @return whether the guide screen flash is enabled
         */
        boolean isScreenFlashEnabled(int showCount);

        /**
         * interval.
         *
         * @return interval
         */
        long getInterval();
    }

    public interface ScreenFlashListener {
        void onShown();

        void onOkClicked();
    }

}
