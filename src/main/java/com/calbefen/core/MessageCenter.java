package com.calbefen.core;

import com.tormerio.app.analytics.Analytics;

/**
 * The message alerts' centre: its manager holds the listener that hears every alert shown.
 */
public class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private final Manager manager = new Manager();

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public Manager getManager() {
        return manager;
    }

    public static class Manager {

        private final AlertListener alertListener = new AlertListener();

        public AlertListener getAlertListener() {
            return alertListener;
        }
    }

    public static class AlertListener {

        /** type: what was shown, e.g. "SMS". */
        public void onAlertShown(String type) {
            Analytics.logEvent("Message_Alert_Shown", "type", type);
        }
    }
}
