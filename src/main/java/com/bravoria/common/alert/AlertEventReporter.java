/*
 * Sends one analytics event for each user action on the SMS alert, each under a fixed event name.
 * recordShown, recordExit and recordAdTriggered each add one parameter; recordShown always reports
 * that the alert was not on the lock screen.
 */
package com.bravoria.common.alert;

import com.bravoria.sms.SmsMessageAlertActivity;
import com.tormerio.app.analytics.Analytics;

/**
 * Reports what the user does on the SMS alert to analytics.
 */
public class AlertEventReporter {

    public void recordShown() {
        Analytics.logEvent("Message_View_Shown", "AlertShowWhere", "NotOnLockScreen");
    }

    public void recordExit(SmsMessageAlertActivity.AlertExitReason reason) {
        // The reason is sent as its enum constant's name, so renaming a constant changes the
        // reported value.
        Analytics.logEvent("Message_View_Exit", "reason", reason.name());
    }

    public void recordClose() {
        Analytics.logEvent("Message_View_Close_Clicked");
    }

    public void recordJumpToDefault() {
        Analytics.logEvent("Message_View_OpenApp_Clicked");
    }

    public void recordEditFocus() {
        Analytics.logEvent("Message_View_Reply_Focused");
    }

    public void recordReplySent() {
        Analytics.logEvent("Message_View_Reply_Clicked");
    }

    public void recordAdClick() {
        Analytics.logEvent("Message_View_Ad_Clicked");
    }

    public void recordAdTriggered(boolean triggered) {
        // The flag is sent as the text "true" or "false".
        Analytics.logEvent("Message_View_Ad_Shown", "shown", String.valueOf(triggered));
    }
}
