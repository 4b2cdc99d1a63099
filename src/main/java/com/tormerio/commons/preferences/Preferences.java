/*
 * Wraps one SharedPreferences file in typed getters and setters. The default instance is rebuilt
 * whenever the application context object changes. Writes use apply(), so a new value is readable
 * at once while the disk write happens in the background.
 */
package com.tormerio.commons.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * The program's key-value store, one SharedPreferences file of the app.
 */
public class Preferences {

    private static final String DEFAULT_FILE = "framework_preferences";
    private static Preferences defaultInstance;

    private final Context context;
    private final SharedPreferences prefs;

    private Preferences(Context context, String fileName) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getDefault() {
        Context context = HSApplication.getAppContext();
        // The context is compared by identity, so the cached instance always follows the context
        // HSApplication returns now.
        if (defaultInstance == null || defaultInstance.context != context) {
            defaultInstance = new Preferences(context, DEFAULT_FILE);
        }
        return defaultInstance;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Runs the task only while the flag under key is not set, and sets it.
     */
    public void doOnce(Runnable task, String key) {
        // The flag is stored before the task runs, so a task that throws is still marked done and
        // is not run again. The flag key shares the file with all other keys, so it must not clash
        // with them.
        if (!prefs.getBoolean(key, false)) {
            putBoolean(key, true);
            task.run();
        }
    }
}
