package com.tormerio.app.module;

import com.bravoria.call.receiver.IncomingCallReceiver;
import com.tormerio.app.framework.HSApplication;

/**
 * Starts the program's modules in the main process at app start.
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        IncomingCallReceiver.CallStateListener.startListening(HSApplication.getAppContext());
    }
}
