/*
 * Turns incoming SMS broadcasts into the pop-up alert when the SMS feature check passes. Broadcast
 * extras are copied into the launch intent, and the alert starts directly or through
 * NotificationLauncher depending on whether the screen is locked.
 */
package com.bravoria.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bravoria.utils.LockScreenHelper;
import com.bravoria.call.SmsFeatureChecker;
import com.bravoria.notification.NotificationLauncher;
import com.tormerio.app.framework.HSApplication;

public class SmsMessageReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean showAlert = SmsFeatureChecker.isEnabled();
        if (showAlert) {
            Bundle bundle = intent.getExtras();
            // Broadcasts without extras are ignored.
            if (bundle != null) {
                    Intent notifyIntent = new Intent(context, SmsMessageAlertActivity.class);
                    notifyIntent.putExtras(bundle);
                    // Starting an activity from a receiver context requires NEW_TASK; adding
                    // MULTIPLE_TASK makes each message open a new task.
                    notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


                    final boolean isLock = LockScreenHelper.isLocked(HSApplication.getAppContext(), false) ;
                    // When locked, launching is handed to NotificationLauncher instead of starting
                    // the activity directly.
                    if (isLock) {
                        // lock screen
                        NotificationLauncher.getInstance().launch(notifyIntent);
                    } else {
                        context.startActivity(notifyIntent);
                    }

            }
        }
    }
}
