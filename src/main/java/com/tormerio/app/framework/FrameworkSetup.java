package com.tormerio.app.framework;

import com.tormerio.commons.config.ConfigReader;
import com.tormerio.commons.utils.Logger;

/**
 * The framework's setup in every process: the settings are read before anything asks for them.
 */
public class FrameworkSetup {

    public static void init() {
        int probability = ConfigReader.optInteger(100, "libCommons", "Analytics", "FlyerSendProbability");
        Logger.debug("FrameworkSetup", "settings read, flyer send probability " + probability);
    }
}
