package com.bravoria.common.alert;

/**
 * The SMS alert's config and its event reporter.
 */
public class AlertCore {

    private final AlertConfig alertConfig = new AlertConfig();
    private final AlertEventReporter eventReporter = new AlertEventReporter();

    public AlertConfig getAlertConfig() {
        return alertConfig;
    }

    public AlertEventReporter getEventReporter() {
        return eventReporter;
    }
}
