/*
 * Parses the bundled settings into a JSONObject cached for the current application context and
 * walks it key by key for each typed lookup. Every getter goes through get(), so an unreadable
 * file, a missing key or a value of another type yields the caller's default.
 */
package com.tormerio.commons.config;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.utils.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the app's settings, the JSON file assets/config.json, by key path. A path that is missing
 * or holds another type gives the caller's default.
 */
public class ConfigReader {

    private static final String CONFIG_FILE = "config.json";
    private static JSONObject root;
    private static Context loadedFor;

    private static synchronized JSONObject root() {
        Context context = HSApplication.getAppContext();
        // The context is compared by identity, so a different context object triggers a fresh
        // parse.
        if (root == null || loadedFor != context) {
            // This is set before the read so that a missing or malformed file leaves an empty
            // object and every lookup falls back to its default.
            root = new JSONObject();
            loadedFor = context;
            try (InputStream in = context.getAssets().open(CONFIG_FILE);
                 Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                root = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            } catch (Exception e) {
                Logger.e("ConfigReader", "settings not read: " + e);
            }
        }
        return root;
    }

    private static Object get(String... path) {
        Object node = root();
        for (String key : path) {
            // If a non-object value is reached before the path ends, for example a number where a
            // deeper key is asked for, the walk ends with null. An empty path returns the root
            // itself.
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }

    public static int optInteger(int defaultValue, String... path) {
        return getInt(defaultValue, path);
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = get(path);
        // Any JSON number is accepted: 2.7 gives 2 through intValue, while a quoted "5" is a
        // String and gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = get(path);
        return value instanceof String ? (String) value : defaultValue;
    }
}
