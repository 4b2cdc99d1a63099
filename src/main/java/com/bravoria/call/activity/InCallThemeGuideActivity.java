/*
 * Shows a screen-flash guide, either as a dialog layout or as a full image, with a live theme
 * preview, an action animation and optional policy links, all driven by the ThemeManager's
 * ThemeConfig. Intent extras choose the layout and whether the guide counts as opened from a call,
 * and that choice in turn selects the analytics events. OK enables the flash, can open
 * InCallThemePreviewActivity, and returns RESULT_OK; cancel returns RESULT_CANCELED. The preview
 * and the animation run only between onStart and onStop, and stopping also stops the CallService
 * instance. Nested types provide config-backed GuideConfig settings and an analytics-backed
 * GuideTracker.
 */
package com.bravoria.call.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.call.CallService;
import com.bravoria.call.R;
import com.bravoria.call.config.PolicyInfo;
import com.bravoria.call.config.Stats;
import com.bravoria.call.config.ThemeConfig;
import com.bravoria.call.config.ThemeManager;
import com.bravoria.call.views.InCallActionView;
import com.bravoria.call.views.ThemePreviewWindow;
import com.bravoria.utils.AcbUtils;
import com.tormerio.app.framework.activity.HSActivity;

public class InCallThemeGuideActivity extends HSActivity {
    private ThemePreviewWindow previewWindow;
    private InCallActionView actionView;
    private ThemeConfig themeConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeConfig = ThemeManager.getInstance().getThemeConfig();
        // These defaults apply when there is no intent or an extra is missing: style 1 gives the
        // dialog layout, and source 100 counts as in-call.
        int guideStyle = 1;
        int callFrom = 100;
        Intent intent = getIntent();
        if (intent != null) {
            callFrom = intent.getIntExtra("call.from", 100);
            guideStyle = intent.getIntExtra("call.style", 1);
        }
        // Any call.from other than 100 counts as outside the call flow; for example, 200 gives
        // fromInCall false.
        final boolean fromInCall = (callFrom == 100);

        Integer animationType = themeConfig.getGuideConfig().getAnimationType();
        // An unset animation type, or type 0 or 1, selects preview style 1; any other value, such
        // as 3, selects style 2.
        int styleIndex = 2;
        if (animationType == null || animationType == 0 || animationType == 1) {
            styleIndex = 1;
        }

        int activityLayoutResId;
        int guideImageResId;
        // Only style 1 picks the dialog layout and dialog image; every other value, such as 2,
        // falls back to the full-image layout.
        if (guideStyle == 1) {
            activityLayoutResId = R.layout.acb_phone_activity_guide_dialog_incall;
            guideImageResId = themeConfig.getGuideImages().getDialogImageRes();
        } else {
            activityLayoutResId = R.layout.acb_phone_activity_guide_full_image;
            guideImageResId = themeConfig.getGuideImages().getFullImageRes();
        }
        // Must run before the findViewById calls below, which expect both layouts to contain the
        // same view ids.
        setContentView(activityLayoutResId);

        ImageView guideImage = (ImageView) findViewById(R.id.acb_phone_theme_guide_image);
        guideImage.setImageResource(guideImageResId);

        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogTitle.setText(getString(R.string.acb_theme_guide_subtitle));

        actionView = (InCallActionView) findViewById(R.id.in_call_view);

        previewWindow = (ThemePreviewWindow) findViewById(R.id.prev_flash_window);
        previewWindow.setPreviewType(ThemePreviewWindow.PreviewType.GUIDE);
        previewWindow.setPreviewStyle(AcbUtils.getPreviewStyle(styleIndex));

        Button okButton = (Button) findViewById(R.id.activate_alert_enable_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the preview depends on config, but enabling the flash, tracking and
                // setting the result happen whether or not it opens.
                if (themeConfig.getGuideConfig().shouldOpenSettings()) {
                    Intent intent = new Intent(InCallThemeGuideActivity.this, InCallThemePreviewActivity.class);
                    startActivity(intent);
                }
                Stats.setFlashEnabled(true);

                themeConfig.getGuideTracker().onGuideOkClicked(fromInCall);
                if (fromInCall) {
                    // The two branches record different event names with the same numeric
                    // argument, keyed on where the guide was opened from.
                    Stats.recordEvent("ShowScreenFlashGuideDialog", 536870911);
                } else {
                    Stats.recordEvent("screenFlashEnableGuideShowTimes", 536870911);
                }

                setResult(RESULT_OK);
                InCallThemeGuideActivity.this.finish();
            }
        });

        ImageView cancelButton = (ImageView) findViewById(R.id.activate_alert_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                InCallThemeGuideActivity.this.finish();
            }
        });

        // The same runnable is posted three times, at 1.5, 3 and 4.5 seconds. Each run moves the
        // view back to -60 px and sweeps it linearly over 750 ms, so every sweep ends before the
        // next one starts.
        if (themeConfig.getGuideConfig().showBladeFlash()) {
            final ImageView flashView = (ImageView) findViewById(R.id.action_flash);
            Runnable flashRunnable = new Runnable() {
                @Override
                public void run() {
                    flashView.setVisibility(View.VISIBLE);
                    flashView.setTranslationX(-60);
                    flashView.animate().setDuration(750).setInterpolator(new LinearInterpolator())
                            .translationX(AcbUtils.getAnimationEndX(getBaseContext())).start();
                }
            };
            flashView.postDelayed(flashRunnable, 1500);
            flashView.postDelayed(flashRunnable, 3000);
            flashView.postDelayed(flashRunnable, 4500);
        }

        // Tracking and the generic event run once per creation, while the OK handler records its
        // own event only when clicked.
        themeConfig.getGuideTracker().onGuideShown(fromInCall);
        Stats.recordEvent("ShowScreenFlashGuideDialog");

        setupPolicyLinks(this);
    }

    /**
     * Static so any activity whose layout has these ids can reuse it. Each link is shown only when
     * its URL is non-empty and its view exists, so layouts without these views are left untouched.
     */
    public static void setupPolicyLinks(Activity activity) {
        ThemeManager themeManager = ThemeManager.getInstance();
        ThemeConfig config = themeManager.getThemeConfig();
        PolicyInfo policyInfo = config.getPolicyInfo();

        final String policyUrl = policyInfo.getPrivacyPolicyUrl();
        if (!TextUtils.isEmpty(policyUrl)) {
            TextView privacyPolicy = (TextView) activity.findViewById(R.id.welcome_guide_privacy_policy);
            if (privacyPolicy != null) {
                privacyPolicy.setVisibility(View.VISIBLE);
                privacyPolicy.setText(policyInfo.getPrivacyPolicyText());
                TextPaint paint = privacyPolicy.getPaint();
                // setFlags replaces all paint flags, leaving only underline and anti-alias set for
                // this text.
                paint.setFlags(TextPaint.UNDERLINE_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
                privacyPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click opens the URL captured as a final local at setup time, not a
                        // value read from config later.
                        AcbUtils.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl)));
                    }
                });
            }
        }

        final String termsUrl = policyInfo.getTermsOfServiceUrl();
        if (!TextUtils.isEmpty(termsUrl)) {
            TextView termsOfService = (TextView) activity.findViewById(R.id.welcome_guide_terms_of_service);
            View ampView = activity.findViewById(R.id.welcome_guide_amp);
            // The separator is shown whenever a terms URL exists, even if the terms view itself is
            // missing from the layout.
            if (ampView != null) {
                ampView.setVisibility(View.VISIBLE);
            }
            if (termsOfService != null) {
                termsOfService.setVisibility(View.VISIBLE);
                termsOfService.setText(policyInfo.getTermsOfServiceText());
                TextPaint paint = termsOfService.getPaint();
                paint.setFlags(TextPaint.UNDERLINE_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
                termsOfService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AcbUtils.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl)));
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Restarted on every start to pair with the stops in onStop, so the flash and animation
        // run only while the guide is visible.
        if (previewWindow != null) {
            previewWindow.startFlash();
        }

        if (actionView != null) {
            actionView.startAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (previewWindow != null) {
            previewWindow.stopFlash();
        }
        if (actionView != null) {
            actionView.stopAnimation();
        }
        // The CallService instance is stopped whenever the guide leaves the screen, including
        // after OK or cancel finish it.
        CallService.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        ThemeConfig config = ThemeManager.getInstance().getThemeConfig();
        PolicyInfo policyInfo = config.getPolicyInfo();
        // When the policy blocks back, the key press is swallowed and the guide can only close
        // through OK or cancel.
        if (!policyInfo.isBackBlocked()) {
            super.onBackPressed();
        }
    }

    /**
     * Reads each setting by key path from the config tree, passing false as the default for the
     * two flags and 1 for the animation type.
     */
    public static class ConfigGuideSettings implements GuideConfig {
        @Override
        public boolean shouldOpenSettings() {
            return com.tormerio.commons.config.ConfigReader.getBoolean(false,
                    new String[]{"Application", "FeaturesGuide", "ScreenFlashGuide", "GuideAlertOpenSettings"});
        }

        @Override
        public boolean showBladeFlash() {
            return com.tormerio.commons.config.ConfigReader.getBoolean(false,
                    new String[]{"Application", "FeaturesGuide", "ShowBladeFlash"});
        }

        @Override
        public int getAnimationType() {
            return com.tormerio.commons.config.ConfigReader.getInt(1,
                    new String[]{"Application", "FeaturesGuide", "ScreenFlashGuide", "GuideAlertAnimationType"});
        }
    }

    /**
     * Chooses one of two event names in each callback by the fromInCall flag, so guides shown in a
     * call and outside the app are counted separately.
     */
    public static class AnalyticsGuideTracker implements GuideTracker {
        @Override
        public void onGuideShown(boolean fromInCall) {
            if (fromInCall) {
                com.tormerio.app.analytics.Analytics.logEvent("ScreenFlash_GuideAlert_Shown");
            } else {
                com.tormerio.app.analytics.Analytics.logEvent("OutsideAppGuide_ScreenFlash_GuideScreenFlash_FullScreen_Alert_Shown");
            }
        }

        @Override
        public void onGuideOkClicked(boolean fromInCall) {
            if (fromInCall) {
                com.tormerio.app.analytics.Analytics.logEvent("ScreenFlash_GuideAlert_OK");
            } else {
                com.tormerio.app.analytics.Analytics.logEvent("OutsideAppGuide_ScreenFlash_GuideScreenFlash_FullScreen_Alert_OK_Clicked");
            }
        }
    }

    /**
     * Behaviour switches for the guide: whether OK opens settings, whether the blade flash sweeps,
     * and which preview animation type to use.
     */
    public interface GuideConfig {
        boolean shouldOpenSettings();

        boolean showBladeFlash();

        int getAnimationType();
    }

    /**
     * Callbacks for the guide being shown and for its OK button, each told whether the guide came
     * from a call.
     */
    public interface GuideTracker {
        void onGuideShown(boolean fromInCall);

        void onGuideOkClicked(boolean fromInCall);
    }
}
