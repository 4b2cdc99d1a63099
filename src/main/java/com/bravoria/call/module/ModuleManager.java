package com.bravoria.call.module;

/**
 * Gives the call parts their modules.
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private final CallModule callModule = new CallModule();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public CallModule getCallModule() {
        return callModule;
    }
}
