/*
 * Sends an SMS either to the lock-screen message alert, wrapped as an AlertNotification for the
 * launcher, or to a system notification. showNotification posts on the sms_alert channel, which it
 * creates on Android O and later. It uses the sender address's hashCode as both the pending
 * intent's request code and the notification id. So a newer SMS from the same address replaces the
 * earlier notification and reuses its pending intent slot.
 */
package com.calbefen.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bravoria.call.R;
import com.bravoria.notification.AlertNotification;
import com.bravoria.notification.NotificationLauncher;
import com.tormerio.app.framework.HSApplication;

/**
 * Shows an SMS: on the lock screen through the message alert, otherwise as a notification that
 * opens the SMS app for the sender.
 */
public class SmsNotificationManager {

    private static final String CHANNEL_ID = "sms_alert";
    private static final SmsNotificationManager INSTANCE = new SmsNotificationManager();

    public static SmsNotificationManager getInstance() {
        return INSTANCE;
    }

    public void showLockScreenAlert(SmsAlertInfo info) {
        NotificationLauncher.getInstance().launch(new AlertNotification(info.address, info.content, info.time));
    }

    /** One notification per sender; a newer SMS of the same sender replaces it. */
    public void showNotification(SmsAlertInfo info) {
        Context context = HSApplication.getAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists only updates its name, so this can run for
        // every SMS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.acb_sms_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The smsto: URI opens a compose screen addressed to the sender in whichever app handles
        // SENDTO.
        Intent open = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + info.address));
        PendingIntent contentIntent = PendingIntent.getActivity(context, info.address.hashCode(), open, 0);
        manager.notify(info.address.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(info.address)
                .setContentText(info.content)
                .setWhen(info.time)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
