/*
 * Shows a full-screen alert after a call ends, built from a serialized CallData record that
 * ShowAlertTask places in the launch intent. Its view comes from the CallAssistant config's alert
 * view factory. The activity finishes itself when the FINISH_CALL_IDLE_ALERT_ACTIVITY notification
 * arrives. It may show a full-screen ad once per alert, either at creation when no call is in
 * progress and the screen is unlocked, or later when the user unlocks the device. On destroy it
 * logs how long the alert stayed visible, in second buckets, and unregisters its observer and
 * receiver.
 */
package com.eltaria.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.eltaria.assistant.R;
import com.eltaria.assistant.core.CallAssistant;
import com.eltaria.assistant.task.ShowAlertTask;
import com.eltaria.assistant.ui.ad.AdLoader;
import com.eltaria.assistant.ui.ad.FullScreenAd;
import com.eltaria.assistant.utils.Utils;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.notification.NotificationObserver;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.utils.DataBundle;
import com.tormerio.commons.utils.Logger;
import com.superapps.broadcast.ActivityUnbinder;
import com.superapps.broadcast.PermissionRequest;
import com.tormerio.commons.preferences.Preferences;

import java.io.Serializable;

public class CallIdleAlertActivity extends Activity implements NotificationObserver {
    public static final String TAG = CallIdleAlertActivity.class.getSimpleName();

    /**
     * Handles an unlock that happens while the alert is open, giving the ad the chance it was
     * denied in onCreate when the screen was locked.
     */
    private final PermissionRequest userPresentReceiver = new PermissionRequest() {

        @Override
        public void handleIntent(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                checkAndShowAd();
            }
        }
    };
    /**
     * Whole seconds accumulated over all resumed periods, summed in onPause.
     */
    private long stayTime;
    private long resumeTime;

    private FullScreenAd fullScreenAd;
    private AdLoader adLoader;
    private CallIdleAlertView alertView;
    private AlertController alertController;

    private long durationMillis;

    /**
     * Launch call idle alert
     *
     * @param context context
     * @param callState call state
     * @param number number
     * @param duration duration
     */
    public static void startAlert(Context context, int callState, String number, long duration) {
        // Work is handed to ShowAlertTask, which is expected to start this activity with the
        // CallData under KEY_CALL_DATA.
        new ShowAlertTask().execute(new CallData(callState, number, duration));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        CallData callData;

        try {
            // A cast or deserialization failure is treated like missing data: the activity
            // finishes without showing anything.
            callData = (CallData) intent.getSerializableExtra(ShowAlertTask.KEY_CALL_DATA);
        } catch (RuntimeException e) {
            finish();
            return;
        }

        if (callData == null) {
            finish();
            return;
        }

        int callState = callData.type;
        String number = callData.number;
        durationMillis = callData.durationMillis;

        Logger.log(TAG, "Alert type == " + callState + "  num == " + number + "  dur == " + durationMillis);

        // Translucent bars let the alert view draw behind the status and navigation bars on KitKat
        // and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        alertView = CallAssistant.getInstance().getConfig().getAlertViewFactory().createAlertView(this, callData);
        setContentView(alertView);

        NotificationCenter.addObserver("FINISH_CALL_IDLE_ALERT_ACTIVITY", this);

        // Receiver definition
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered through ActivityUnbinder, which is paired with the unregister call in
        // onDestroy.
        ActivityUnbinder.register(this, userPresentReceiver, intentFilter);


        fullScreenAd = CallAssistant.getInstance().getConfig().getFullScreenAd();
        adLoader = CallAssistant.getInstance().getConfig().getAdLoader();

        // Without this check the ad would show over an ongoing call or the lock screen; those
        // cases wait for the unlock receiver instead.
        if (!Utils.hasCallNotFinish(HSApplication.getAppContext(), false) && Utils.isScreenUnlocked(HSApplication.getAppContext())) {
            checkAndShowAd();
        }

    }

    @Override
    public void onReceive(String notification, DataBundle hsBundle) {
        Logger.log(TAG, "Alert s == " + notification);
        if (TextUtils.equals("FINISH_CALL_IDLE_ALERT_ACTIVITY", notification)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.uptimeMillis();
        if (alertView != null) {
            alertView.onShown();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        // Each resumed period is cut down to whole seconds: 2500 ms adds 2, and 900 ms adds 0.
        stayTime += (long)((SystemClock.uptimeMillis() - resumeTime) * 0.001);
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        String stayTimeText;
        // Example: a stay of 4 seconds falls in "3-5", and exactly 20 seconds falls in "20+".
        if (stayTime < 1) {
            stayTimeText = "0-1";
        } else if (stayTime < 3) {
            stayTimeText = "1-3";
        } else if (stayTime < 5) {
            stayTimeText = "3-5";
        } else if (stayTime < 10) {
            stayTimeText = "5-10";
        } else if (stayTime < 20) {
            stayTimeText = "10-20";
        } else {
            stayTimeText = "20+";
        }
        Analytics.logEvent("CallFinishedView_StayTime", "time", stayTimeText);

        NotificationCenter.removeObserver(this);
        if (alertView != null) {
            alertView.onDismiss(CallIdleAlertView.DismissReason.ACTIVITY_DESTROY);
        }
        // Writes false to the same key that checkAndShowAd passes to doOnce.
        Preferences.getDefault().putBoolean("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT", false);
        ActivityUnbinder.unregister(this, userPresentReceiver);

        if ( alertController != null ) {
            alertController.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity here; the view's dismiss
        // handling decides what happens.
        alertView.onDismiss(CallIdleAlertView.DismissReason.BACK);
    }

    private void checkAndShowAd() {
        Preferences.getDefault().doOnce(new Runnable() {
            @Override
            public void run() {
                // Calls with a recorded duration of 0, for example missed calls, show no ad at
                // all.
                if (durationMillis > 0) {
                    // The alert controller is added over the root view only when the full-screen
                    // ad is enabled; the loader still loads and shows either way.
                    if (fullScreenAd.isEnabled()) {
                        showAlertView();
                        adLoader.onAlertShown();
                    }

                    adLoader.load();
                    adLoader.show();
                }
            }
        }, "PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT");
    }

    private void showAlertView() {
        // Needs a view with id root_view in the layout that the alert view factory builds.
        alertController = new AlertController((ViewGroup) findViewById(R.id.root_view));
        alertController.show();
    }

    /**
     * Serialized into the intent, so its fields must stay Serializable; only type, number and
     * durationMillis are set by the constructor.
     */
    public static class CallData implements Serializable {

        public int type;
        public String number;
        public long durationMillis;
        public String extraText;
        public int extraFlags;
        public int extraCount;

        public CallData(int type, String number, long durationMillis) {
            this.type = type;
            this.number = number;
            this.durationMillis = durationMillis;
        }
    }

}
