/*
 * Shows a post-call alert screen built by the call module's factory and reports, once it is
 * destroyed, how long it was visible. start packs type, number and duration into a serializable
 * intent extra. onCreate unpacks it, gets a CallIdleAlertView from the factory and then forwards
 * back presses, pause, resume and destroy to that view. Visible time is summed in stayTime across
 * resume-to-pause spans, and a "FINISH_CALL_IDLE_ALERT_ACTIVITY" notification closes the screen
 * from elsewhere.
 */
package com.bravoria.call.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bravoria.call.module.CallModule;
import com.bravoria.call.module.ModuleManager;
import com.bravoria.call.views.CallIdleAlertView;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.notification.NotificationObserver;
import com.tormerio.commons.utils.DataBundle;
import com.tormerio.commons.utils.Logger;

import java.io.Serializable;

public class CallIdleAlertActivity extends Activity implements NotificationObserver {
    public static final String TAG = CallIdleAlertActivity.class.getSimpleName();
    private static final String KEY_CALL_DATA = "KEY_CALL_DATA";

    private CallIdleAlertView alertView;

    private long lastResumeTime;
    /**
     * Whole seconds visible so far, read once in onDestroy to pick an analytics bucket.
     */
    private long stayTime;

    public static void start(Context context, int type, String num, long dur) {
        Intent i = new Intent(context, CallIdleAlertActivity.class);
        // NEW_TASK lets a non-activity context start this screen; CLEAR_TASK, which acts only
        // together with NEW_TASK, first removes the other activities in the target task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra(KEY_CALL_DATA, new CallData(type, num, dur));
        // A SecurityException is printed and swallowed, so the caller gets no sign that the screen
        // did not open.
        try{
            context.startActivity(i);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(String name, DataBundle bundle) {
        Logger.debug(TAG, "Alert name == " + name);
        if (TextUtils.equals("FINISH_CALL_IDLE_ALERT_ACTIVITY", name)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so whether a back press closes the screen is
        // left to the view.
        alertView.handleAction(CallIdleAlertView.AlertAction.BACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallData callData = (CallData) getIntent().getSerializableExtra(KEY_CALL_DATA);
        // A missing extra falls back to type 0, null number and duration 0 instead of failing.
        callData = callData == null ? new CallData(0, null, 0) : callData;
        final int type = callData.type;
        final String num = callData.number;
        final long dur = callData.duration;
        Logger.debug(TAG, "Alert type == " + type + "  num == " + num + "  dur == " + dur);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        CallModule callModule = ModuleManager.getInstance().getCallModule();
        alertView = callModule.getCallIdleAlertFactory().createAlertView(this, type, num, dur);
        setContentView(alertView);

        NotificationCenter.addObserver("FINISH_CALL_IDLE_ALERT_ACTIVITY", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        String timeStr;
        // Buckets include their lower bound: 3 seconds gives "3-5", 19 gives "10-20" and 20 gives
        // "20+".
        if (stayTime < 1) {
            timeStr = "0-1";
        } else if (stayTime < 3) {
            timeStr = "1-3";
        } else if (stayTime < 5) {
            timeStr = "3-5";
        } else if (stayTime < 10) {
            timeStr = "5-10";
        } else if (stayTime < 20) {
            timeStr = "10-20";
        } else {
            timeStr = "20+";
        }
        Analytics.logEventWithParams("CallFinishedView_StayTime", "time", timeStr);

        NotificationCenter.removeObserver(this);
        alertView.handleAction(CallIdleAlertView.AlertAction.ACTIVITY_DESTROY);
    }

    /**
     * The compound assignment narrows to long after each addition, so each span's fraction is
     * dropped: two spans of 2500 ms add 2 and 2, giving 4 rather than 5.
     */
    @Override
    protected void onPause() {
        // accumulate the visible time in whole seconds
        stayTime += 0.001 * (SystemClock.uptimeMillis() - lastResumeTime);
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        alertView.onActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the span that the next onPause measures; uptimeMillis does not advance during
        // deep sleep.
        lastResumeTime = SystemClock.uptimeMillis();
        alertView.onActivityResume();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static class CallData implements Serializable {
        int type;
        String number;
        long duration;

        public CallData(int type, String num, long dur) {
            this.type = type;
            this.number = num;
            this.duration = dur;
        }
    }
}
