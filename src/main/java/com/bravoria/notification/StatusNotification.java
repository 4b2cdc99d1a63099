package com.bravoria.notification;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

/**
 * A message taken from a notification another app posted; the notification is kept for its
 * content intent.
 */
public class StatusNotification extends NotificationItem {

    public Notification notification;

    public StatusNotification(Notification notification) {
        this.notification = notification;
        if (notification != null) {
            CharSequence text = NotificationCompat.getExtras(notification).getCharSequence(NotificationCompat.EXTRA_TEXT);
            content = text == null ? "" : text.toString();
            time = notification.when;
        }
    }
}
