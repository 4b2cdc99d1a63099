package com.tormerio.app.module;

/**
 * Starts the program's modules in the main process at app start.
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
