/*
 * Queues an SMS alert for handling on the service's worker thread. When it is handled, the alert
 * is shown as a lock-screen alert if the device is locked, or as a regular notification otherwise,
 * and the alert listener is then told an "SMS" alert was shown. startAlert and onHandleIntent must
 * use the same action and extra-key strings, or the intent is silently ignored.
 */
package com.calbefen.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.Logger;
import com.calbefen.core.MessageCenter;
import com.bravoria.utils.LockScreenHelper;
import com.calbefen.notification.SmsNotificationManager;
import com.calbefen.notification.SmsAlertInfo;

public class SmsIntentService extends IntentService {

    public SmsIntentService() {
        super("SmsIntentService");
    }


    public static void startAlert(Context context, SmsAlertInfo smsAlertInfo) {
        Intent intent = new Intent(context, SmsIntentService.class);
        // The action and extra key must match the strings checked in onHandleIntent.
        intent.setAction("com.bravoria.service.action.sms.alert");
        intent.putExtra("com.bravoria.service.extra.PARAM1", smsAlertInfo);
        context.startService(intent);
    }

    private void showAlert(SmsAlertInfo smsAlertInfo) {
        Logger.log("SmsIntentService", "handle sms: start alert activity");
        if (LockScreenHelper.isLocked(HSApplication.getAppContext(), false)) {
            SmsNotificationManager.getInstance().showLockScreenAlert(smsAlertInfo);
        } else {
            SmsNotificationManager.getInstance().showNotification(smsAlertInfo);
        }
        // Runs after either branch, so the listener is notified whichever way the alert was shown.
        MessageCenter.getInstance().getManager().getAlertListener().onAlertShown("SMS");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.bravoria.service.action.sms.alert".equals(action)) {
                // If the extra is absent, getSerializableExtra returns null and showAlert receives
                // null.
                SmsAlertInfo smsAlertInfo = (SmsAlertInfo) intent.getSerializableExtra("com.bravoria.service.extra.PARAM1");
                showAlert(smsAlertInfo);
            }
        }
    }
}
