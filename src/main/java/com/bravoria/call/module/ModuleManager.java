package com.bravoria.call.module;

import com.bravoria.common.alert.AlertCore;
import com.bravoria.notification.MessageAlertConfig;

/**
 * Gives the call parts their modules, and hands the alerts their parts: the SMS alert's core
 * (config and event reporter) and the message alert's config (source, listener, permission guide).
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private final CallModule callModule = new CallModule();
    private final AlertCore core = new AlertCore();
    private final MessageAlertConfig config = new MessageAlertConfig();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public CallModule getCallModule() {
        return callModule;
    }

    public AlertCore getCore() {
        return core;
    }

    public MessageAlertConfig getConfig() {
        return config;
    }
}
