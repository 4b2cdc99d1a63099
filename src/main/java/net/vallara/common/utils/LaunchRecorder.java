/*
 * Keeps three JSON records in a private preferences file: the latest launch, the first launch seen
 * with the current app version code and the first seen on the current OS release. init opens that
 * file before the other calls use it. recordLaunch builds the new record from the stored one and
 * the package info. The getters parse a record back, giving an empty object when it is absent or
 * unparseable.
 */
package net.vallara.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.tormerio.commons.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records each launch: its id, counted up from 1, with the app's version and the OS version. Three
 * records are kept: this launch, the first launch of this app version and the first launch on this
 * OS version. Each reads back as the JSON {launchId, appVersionCode, appVersion, osVersion}.
 */
public class LaunchRecorder {

    private static final String PREFS = "launch_recorder";
    private static final String KEY_LAUNCH_ID = "launchId";
    private static final String KEY_APP_VERSION_CODE = "appVersionCode";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String RECORD_LAUNCH = "launch";
    private static final String RECORD_APP_VERSION = "app_version";
    private static final String RECORD_OS_VERSION = "os_version";

    private static SharedPreferences prefs;
    private static String channel;

    public static void init(Context context, String channelId) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        channel = channelId;
    }

    public static void recordLaunch(Context context) {
        JSONObject launch = new JSONObject();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Reads the previous launch before it is overwritten: with nothing stored the default
            // "{}" gives 0, so the first launch gets id 1 and the next gets 2.
            launch.put(KEY_LAUNCH_ID, getLaunchInfo().optInt(KEY_LAUNCH_ID, 0) + 1);
            launch.put(KEY_APP_VERSION_CODE, packageInfo.versionCode);
            launch.put(KEY_APP_VERSION, packageInfo.versionName == null ? "" : packageInfo.versionName);
            launch.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
        } catch (Exception e) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit().putString(RECORD_LAUNCH, launch.toString());
        // An absent app-version record reads as -1, so the first recorded launch writes it. After
        // that it is rewritten only when the version code changes, so it keeps the launch id from
        // the launch where that version first ran.
        if (getAppVersionInfo().optInt(KEY_APP_VERSION_CODE, -1) != launch.optInt(KEY_APP_VERSION_CODE)) {
            editor.putString(RECORD_APP_VERSION, launch.toString());
        }
        // optString with a null fallback makes a missing OS record compare unequal, so the record
        // is written then and again on each change of OS release.
        if (!launch.optString(KEY_OS_VERSION).equals(getOsVersionInfo().optString(KEY_OS_VERSION, null))) {
            editor.putString(RECORD_OS_VERSION, launch.toString());
        }
        // commit writes the changed records together, synchronously.
        editor.commit();
    }

    public static void start(Context context) {
        Logger.debug("LaunchRecorder", "launch " + getLaunchInfo() + " channel " + channel);
    }

    public static JSONObject getLaunchInfo() {
        return read(RECORD_LAUNCH);
    }

    public static JSONObject getAppVersionInfo() {
        return read(RECORD_APP_VERSION);
    }

    public static JSONObject getOsVersionInfo() {
        return read(RECORD_OS_VERSION);
    }

    private static JSONObject read(String record) {
        try {
            return new JSONObject(prefs.getString(record, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
