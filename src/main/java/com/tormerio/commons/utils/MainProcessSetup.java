package com.tormerio.commons.utils;

import com.tormerio.app.framework.HSApplication;

/**
 * Setup that runs in the main process only.
 */
public class MainProcessSetup {

    public static void init() {
        Logger.debug("MainProcessSetup", "main process " + HSApplication.getProcessName() + " set up, installation "
                + HSApplication.getInstallationUuid());
    }
}
