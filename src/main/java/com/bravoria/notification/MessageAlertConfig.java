/*
 * Builds the three objects the notification message alert asks for, once per instance, and each
 * getter returns the same object every time. The source reads its switch from the shipped settings
 * and its title from the app's strings on each call. The listener turns each alert callback into
 * one analytics event. The permission guide sends the user to the system's notification-access
 * screen.
 */
package com.bravoria.notification;

import android.content.Intent;
import android.provider.Settings;

import com.bravoria.call.R;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.ConfigReader;

/**
 * What the program hands the lock-screen message alert: its message source, the listener that
 * reports what happens on it, and the guide to the notification-access settings.
 */
public class MessageAlertConfig {

    private final NotificationMessageAlertActivity.NotificationSource notificationSource = new NotificationMessageAlertActivity.NotificationSource() {
        /** Whether notifications of the messaging app are taken into the alert. */
        @Override
        public boolean isSendable() {
            // Read on each call rather than kept here; it defaults to on when the setting is
            // absent.
            return ConfigReader.getBoolean(true, "Application", "MessageAlert", "NotificationsEnabled");
        }

        @Override
        public String getTitle() {
            return HSApplication.getAppContext().getString(R.string.acb_message_alert_title);
        }

        @Override
        public boolean isReplyable() {
            // Replies are always allowed.
            return true;
        }
    };

    private final NotificationMessageAlertActivity.AlertListener alertListener = new NotificationMessageAlertActivity.AlertListener() {
        @Override
        public void onAdClicked() {
            Analytics.logEvent("Message_View_Ad_Clicked");
        }

        @Override
        public void onAdShown() {
            Analytics.logEvent("Message_View_Ad_Shown");
        }

        @Override
        public void onAdStateChanged(boolean show) {
            Analytics.logEvent("Message_View_Ad_State", "shown", String.valueOf(show));
        }

        @Override
        public void onAction(NotificationMessageAlertActivity.AlertAction action) {
            // The action is reported by its enum constant's name.
            Analytics.logEvent("Message_View_Action", "action", action.name());
        }

        @Override
        public void onCountsChanged(int[] counts) {
            // Expects at least six counts in this order: sms, whatsapp, sms groups, whatsapp
            // groups, messages, groups. A shorter array throws ArrayIndexOutOfBoundsException. For
            // example, counts {2, 1, 1, 1, 3, 2} logs sms=2, whatsapp=1, smsGroups=1,
            // whatsappGroups=1, messages=3 and groups=2.
            Analytics.logEvent("Message_View_Counts", "sms", "" + counts[0], "whatsapp", "" + counts[1],
                    "smsGroups", "" + counts[2], "whatsappGroups", "" + counts[3],
                    "messages", "" + counts[4], "groups", "" + counts[5]);
        }
    };

    private final NotificationMessageAlertActivity.PermissionGuide permissionGuide = new NotificationMessageAlertActivity.PermissionGuide() {
        /** Opens the system's notification-access settings. */
        @Override
        public void onEnablePermission() {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            // Required because the application context is not an activity; starting an activity
            // from it without a new task fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HSApplication.getAppContext().startActivity(intent);
        }
    };

    public NotificationMessageAlertActivity.NotificationSource getNotificationSource() {
        return notificationSource;
    }

    public NotificationMessageAlertActivity.AlertListener getAlertListener() {
        return alertListener;
    }

    public NotificationMessageAlertActivity.PermissionGuide getPermissionGuide() {
        return permissionGuide;
    }
}
