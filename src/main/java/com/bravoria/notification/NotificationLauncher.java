package com.bravoria.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the messages that come while the screen is locked, one group per sender, and opens the
 * lock-screen alert, which takes the queue. A message that comes while that alert is on screen
 * reopens it with the groups it showed and the new message.
 */
public class NotificationLauncher {

    private static NotificationLauncher instance;

    private final Context context;
    private final List<MessageGroup> messageGroups = new ArrayList<>();
    private final List<MessageGroup> shownGroups = new ArrayList<>();
    private Activity showingAlert;
    private boolean alertRequested;

    /** One launcher per application: a new one comes with a new application context. */
    public static synchronized NotificationLauncher getInstance() {
        if (instance == null || instance.context != HSApplication.getAppContext()) {
            instance = new NotificationLauncher();
        }
        return instance;
    }

    private NotificationLauncher() {
        context = HSApplication.getAppContext();
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof NotificationMessageAlertActivity) {
                    showingAlert = activity;
                    alertRequested = false;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == showingAlert) {
                    showingAlert = null;
                    shownGroups.clear();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Queues the SMS of the intent's SMS_RECEIVED extras. */
    public void launch(Intent intent) {
        launch(new AlertNotification(intent));
    }

    public void launch(AlertNotification alert) {
        if (alert.shouldFinish()) {
            return;
        }
        requeueShown();
        MessageGroup group = findGroup(1, alert.phoneNumber);
        if (group == null) {
            group = new MessageGroup(1, alert.phoneNumber);
            messageGroups.add(group);
        }
        group.sources.add(alert);
        showAlert();
    }

    /** Queues a WhatsApp message of the chat named sender; avatar may be null. */
    public void launch(String sender, Bitmap avatar, StatusNotification item) {
        requeueShown();
        WhatsAppGroup group = (WhatsAppGroup) findGroup(2, sender);
        if (group == null) {
            group = new WhatsAppGroup(sender);
            messageGroups.add(group);
        }
        if (avatar != null) {
            group.avatar = avatar;
        }
        group.sources.add(item);
        showAlert();
    }

    public List<MessageGroup> getMessageGroups() {
        return messageGroups;
    }

    /** Empties the queue; the groups it held are the ones the alert now shows. */
    public void clearMessageGroups() {
        shownGroups.clear();
        shownGroups.addAll(messageGroups);
        messageGroups.clear();
    }

    private void requeueShown() {
        if (showingAlert != null && !showingAlert.isFinishing()) {
            messageGroups.addAll(0, shownGroups);
            shownGroups.clear();
            showingAlert.finish();
            showingAlert = null;
        }
    }

    private MessageGroup findGroup(int type, String address) {
        for (MessageGroup group : messageGroups) {
            if (group.type == type && group.address.equals(address)) {
                return group;
            }
        }
        return null;
    }

    /** Opens the alert unless one is already on its way, which will take the whole queue. */
    private void showAlert() {
        if (alertRequested) {
            return;
        }
        alertRequested = true;
        Intent intent = new Intent(context, NotificationMessageAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
