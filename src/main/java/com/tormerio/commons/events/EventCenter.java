package com.tormerio.commons.events;

import com.tormerio.commons.notification.NotificationCenter;

/**
 * Posts the framework's app events to whoever observes them in NotificationCenter.
 */
public class EventCenter {

    public static void post(String event) {
        NotificationCenter.sendNotification(event, null);
    }
}
