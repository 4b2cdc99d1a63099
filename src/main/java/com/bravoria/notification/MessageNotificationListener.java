/*
 * Listens to posted notifications and passes on those of one messaging package to the notification
 * launcher. It passes them on only while the keyguard is showing and the configured notification
 * source allows sending. Each notification goes on as its title, an optional large-icon bitmap and
 * the notification itself. The title is the launcher's group key, so notifications with the same
 * title collect in one group.
 */
package com.bravoria.notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bravoria.call.module.ModuleManager;
import com.bravoria.utils.LockScreenHelper;

/**
 * Reads the notifications the messaging app posts, once the user has granted notification access,
 * and while the screen is locked queues each as a message of its chat for the lock-screen alert.
 */
public class MessageNotificationListener extends NotificationListenerService {

    private static final String MESSAGING_PACKAGE = "com.whatsapp";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // All three checks must pass, and isLocked with false accepts any showing keyguard, secure
        // or not, so a swipe-only lock screen counts as locked.
        if (!MESSAGING_PACKAGE.equals(sbn.getPackageName()) || !LockScreenHelper.isLocked(this, false)
                || !ModuleManager.getInstance().getConfig().getNotificationSource().isSendable()) {
            return;
        }
        Notification notification = sbn.getNotification();
        CharSequence title = NotificationCompat.getExtras(notification).getCharSequence(NotificationCompat.EXTRA_TITLE);
        // A null or empty title leaves no sender name to group the message under, so the
        // notification is dropped.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        NotificationLauncher.getInstance().launch(title.toString(), largeIcon(notification), new StatusNotification(notification));
    }

    private Bitmap largeIcon(Notification notification) {
        // Before API 23 the bitmap sits in the largeIcon field; from 23 on it is an Icon loaded
        // into a drawable, and only a BitmapDrawable yields a bitmap, any other kind gives null,
        // which the launcher takes as no new avatar and keeps the group's old one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return notification.largeIcon;
        }
        Icon icon = notification.getLargeIcon();
        Drawable drawable = icon == null ? null : icon.loadDrawable(this);
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
