/*
 * Runs CallStarter.start when the activity resumes and then waits for the result through a
 * phone-state broadcast receiver. The receiver is registered on every resume and removed on pause,
 * and it finishes the activity on any phone-state change. If no broadcast arrives, a delayed task
 * on the shared handler finishes the activity after 4 seconds and sets accept_call_fail in the
 * default preferences. Both finishCall and onPause clear the handler, so the timeout cannot fire
 * after either one.
 */
package com.bravoria.call.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.bravoria.call.control.CallStarter;
import com.bravoria.utils.AcbUtils;
import com.tormerio.commons.preferences.Preferences;

public class AcceptCallActivity extends Activity {

    /**
     * Built on the thread that creates the activity, so posted tasks run on that thread's looper;
     * in this class it only ever holds the timeout task.
     */
    private Handler handler = new Handler();
    private PhoneStateReceiver phoneStateReceiver;
    private KeyguardManager keyguardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering before CallStarter.start means a broadcast sent right after the start is
        // still caught rather than lost.
        registerPhoneStateReceiver();

        adjustWindowFlags();

        Context context = getApplicationContext();
        CallStarter.start(context);

        // Gives up when no phone state change arrives within 4 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AcbUtils.log("Accept call failed");
                Preferences.getDefault().putBoolean("accept_call_fail", true);
                finishCall();
            }
        }, 4000);
    }

    private void finishCall() {
        // Clearing first stops the 4-second timeout from firing after a broadcast has already
        // ended the screen, which would otherwise set accept_call_fail as well.
        handler.removeCallbacksAndMessages(null);
        finish();
        // Replaces the default close transition with a fade in and fade out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes the registration made in onResume; the null check and reset keep a later
        // onDestroy from unregistering the same receiver a second time, which Android rejects with
        // an exception.
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
    }

    private void registerPhoneStateReceiver() {
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, intentFilter);
    }

    private void adjustWindowFlags() {
        // When the keyguard is up, the window shows over it, turns the screen on and dismisses it;
        // otherwise lock-related flags left by an earlier resume are cleared again.
        boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
        if (isLocked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Ignores the new state in the intent, so ringing, off-hook and idle all end the wait the same
     * way.
     */
    private class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            finishCall();
        }
    }
}
