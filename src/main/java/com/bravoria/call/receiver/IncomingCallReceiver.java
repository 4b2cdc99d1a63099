/*
 * Listens for phone call state changes and broadcasts to decide when a call has ended and what
 * kind of call it was. It also decides whether to show a call window while the phone rings. The
 * receiver and the singleton listener share the static isOutgoingCall and isIncomingCall flags,
 * because a receiver object may be created anew for each broadcast. A NEW_OUTGOING_CALL broadcast
 * sets the outgoing flag and stores the dialled number. Off-hook sets the incoming flag, and the
 * first idle after a seen state hands the number to the theme config's onCallFinished before the
 * flags are cleared.
 */
package com.bravoria.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bravoria.call.config.Stats;
import com.bravoria.call.config.ThemeConfig;
import com.bravoria.call.config.ThemeManager;
import com.bravoria.call.module.CallIdleAlertFactory;
import com.bravoria.call.window.CallWindow;
import com.bravoria.utils.AcbUtils;
import com.bravoria.utils.OverlayChecker;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.preferences.Preferences;
import com.tormerio.commons.utils.Logger;

import java.io.File;

public class IncomingCallReceiver extends BroadcastReceiver {

    private static final String TAG = IncomingCallReceiver.class.getSimpleName();
    /**
     * Set only by a NEW_OUTGOING_CALL broadcast and cleared by resetCallFlags when a call ends.
     */
    private static boolean isOutgoingCall = false;
    /**
     * Set when a call goes off-hook, including outgoing calls, so getCallType must test
     * isOutgoingCall first.
     */
    private static boolean isIncomingCall = false;

    public static class CallStateListener extends PhoneStateListener {

        /**
         * Must be set by startListening before the first getInstance call, because the private
         * constructor passes it to OverlayChecker.
         */
        private static Context appContext;
        /**
         * Number of the call in progress, kept so an IDLE event that carries no number can still
         * report one; cleared after each ended call.
         */
        private static String lastPhoneNumber;

        /**
         * The window shown while ringing; null when none is showing.
         */
        private CallWindow callWindow;
        private ThemeConfig themeConfig;
        // -1 until the first call state after idle has been seen
        private int lastState = -1;
        private Handler handler;
        private OverlayChecker overlayChecker;

        public static void startListening(Context context) {
            // Set before getInstance runs so that the lazily built singleton sees a context.
            appContext = context.getApplicationContext();
            // Any exception from listen, such as a missing phone-state permission, is only
            // printed, and then no start log is written.
            try {
                TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                manager.listen(CallStateListener.getInstance(), PhoneStateListener.LISTEN_CALL_STATE);
                Logger.log(TAG, "Start listen telephone state: ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static CallStateListener getInstance() {
            // The holder class is loaded on first use, so the instance, with its Handler and
            // OverlayChecker, is built by whichever thread calls this first.
            return InstanceHolder.INSTANCE;
        }

        private CallStateListener() {
            // The no-argument Handler binds to the calling thread's Looper, so the first
            // getInstance call must run on a thread that has one, such as the main thread.
            handler = new Handler();
            overlayChecker = new OverlayChecker(appContext);
        }

        public OverlayChecker getOverlayChecker() {
            return overlayChecker;
        }

        private void setPhoneNumber(String phoneNumber) {
            if ( themeConfig == null ) {
                // Loaded here as well as in onCallStateChanged, since an outgoing-call broadcast
                // can arrive before any state change.
                themeConfig = ThemeManager.getInstance().getThemeConfig();
            }
            lastPhoneNumber = phoneNumber;
        }

        private static class InstanceHolder {
            private static final CallStateListener INSTANCE = new CallStateListener();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if ( themeConfig == null ) {
                themeConfig = ThemeManager.getInstance().getThemeConfig();
            }

            Logger.log(TAG, "onCallStateChanged: " + state + " : " + incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    handleOffHook(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    lastPhoneNumber = incomingNumber;
                    handleRinging(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // An IDLE that comes before any RINGING or OFFHOOK, such as the one delivered
                    // right after listen is registered, returns here without updating lastState,
                    // so it reports no call end.
                    if ( lastState != -1) {
                        // Example: a ringing call from 5551234 that is missed delivers IDLE with
                        // an empty number, so the number saved at RINGING is reported.
                        incomingNumber = TextUtils.isEmpty(incomingNumber) ? lastPhoneNumber : incomingNumber;
                        handleCallEnded(incomingNumber);
                        lastPhoneNumber = null;
                    } else {
                        return;
                    }
            }
            // Only reached for non-idle states or a handled IDLE; lastState is never set back to
            // -1, so after the first call every IDLE is treated as a call end.
            lastState = state;
        }

        private void handleCallEnded(String remoteNumber) {
            if (isOutgoingCall) {
                Logger.log(TAG, "Outgoing Hang Up");
            } else if (isIncomingCall) {
                Logger.log(TAG, "Incoming Call Finish");
            } else {
                Logger.log(TAG,  "Ringing Hang Up");
            }

            if (themeConfig == null) {
                themeConfig = ThemeManager.getInstance().getThemeConfig();
            }
            // Called before resetCallFlags, so the callback can still read the flags through
            // getCallType.
            themeConfig.onCallFinished(remoteNumber);
            // Removes any ringing window and pending handler work once the call is over.
            cancelPendingAlert();
            resetCallFlags();
        }

        private void resetCallFlags() {
            isOutgoingCall = false;
            isIncomingCall = false;
        }

        private void handleOffHook(String remoteNumber) {
            // Answering or dialling removes the ringing window.
            cancelPendingAlert();

            isIncomingCall = true;
            // Stores the off-hook moment as elapsed time since boot, which keeps counting through
            // deep sleep and is not affected by wall-clock changes.
            Preferences.getDefault().putLong("call_off_hook", SystemClock.elapsedRealtime());
        }

        private void handleRinging(String remoteNumber) {
            showCallAlert(remoteNumber);
        }

        private void showCallAlert(final String phoneNumber) {
            // A missing overlay permission is only logged; the window is still attempted below.
            if ( !overlayChecker.hasOverlayPermission() ) {
                AcbUtils.logEvent("overlay denied");
            }

            if ( !themeConfig.isEnabled()
                    || !Stats.canShow() ) {
                return;
            }

            // Closes any call idle alert still open, which observes this notification and finishes
            // itself.
            dismissOverlay();

            // A flash selector index of 0 turns the window off; the stored default is 1.
            if (ThemeManager.getInstance().getThemeConfig().getSettingsProvider().getFlashSelectorIndex(phoneNumber) == 0) {
                return;
            }

            // Hidden or empty numbers get no window.
            if (!TextUtils.isEmpty(phoneNumber)) {
                callWindow = new CallWindow(appContext);
                callWindow.show(phoneNumber);
            }
        }

        private void cancelPendingAlert() {
            if ( callWindow != null ) {
                callWindow.dismiss();
                callWindow = null;
            }
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }

    }

    static void dismissOverlay() {
        hideOverlay();
    }

    private static void hideOverlay() {
        // CallIdleAlertActivity observes this name and calls finish when it arrives.
        NotificationCenter.sendNotification("FINISH_CALL_IDLE_ALERT_ACTIVITY", null);
    }

    /**
     * The ended call's type, read by the finished callback before the flags are reset.
     */
    public static int getCallType() {
        // Outgoing wins over incoming because off-hook also sets isIncomingCall. Example: ringing
        // then idle with no off-hook leaves both flags false and gives TYPE_MISSED.
        if (isOutgoingCall) {
            return CallIdleAlertFactory.TYPE_OUTGOING;
        }
        return isIncomingCall ? CallIdleAlertFactory.TYPE_INCOMING : CallIdleAlertFactory.TYPE_MISSED;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ( intent == null ) {
            return;
        }

        String action = intent.getAction();
        Logger.log(TAG, "Action: " + action);

        if ( TextUtils.isEmpty(action) ) {
            return;
        }

        // Only the outgoing-call broadcast changes state here; a phone-state broadcast is merely
        // logged.
        if ( action.equals("android.intent.action.NEW_OUTGOING_CALL") ) {
            isOutgoingCall = true;
            String outCallNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Logger.log(TAG, "out call number " + outCallNumber);
            CallStateListener.getInstance().setPhoneNumber(outCallNumber);
        } else if ( TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action) ) {
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            Logger.log(TAG, "phone state number " + phoneNumber);
        }
    }

    public abstract static class SettingsProvider {

        public int getFlashSelectorIndex(String selectorName) {
            // Returns the same stored index whatever name is passed, defaulting to 1 when nothing
            // is stored.
            return Preferences.getDefault().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 1);
        }

        public File getStoredFile(String fileName) {
            return null;
        }
    }
}
