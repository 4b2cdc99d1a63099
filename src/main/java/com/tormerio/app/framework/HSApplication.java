/*
 * Application base that sets up shared SDKs and framework state in each process, with extra setup
 * only in the main process. attachBaseContext runs first: it stores the context, the channel and
 * three LaunchInfo snapshots parsed from LaunchRecorder JSON. onCreate then sets the installation
 * UUID, the framework and the consent modules, registers an activity counter that decides once
 * whether FlyerPublisher may start, and pushes the current GDPR state to the ad, AutoPilot, event
 * and game libraries, again on every change. Process name and main-process status are read lazily
 * and cached in static fields.
 */
package com.tormerio.app.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.tormerio.app.alerts.impl.AlertInitializer;
import com.tormerio.app.module.ModuleManager;
import com.tormerio.app.push.impl.PushInitializer;
import com.tormerio.app.testAlert.TestAlertManager;
import com.tormerio.app.tracking.TrackingManager;
import com.tormerio.commons.analytics.publisher.FlyerPublisher;
import com.tormerio.commons.config.ConfigReader;
import com.tormerio.commons.events.EventCenter;
import com.tormerio.commons.utils.Logger;
import com.tormerio.commons.utils.MainProcessSetup;
import com.tormerio.commons.preferences.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.vallara.AcbAds;
import net.vallara.apevent.APEvent;
import net.vallara.autopilot.AutoPilot;
import net.vallara.common.utils.AppUtils;
import net.vallara.common.utils.ChannelFetcher;
import net.vallara.common.utils.LaunchRecorder;
import net.vallara.h5game.AcbH5Game;

import org.json.JSONException;
import org.json.JSONObject;

public class HSApplication extends Application {

    /**
     * Preference key that holds the one-time draw deciding whether FlyerPublisher may start; once
     * stored, it is never drawn again.
     */
    private static final String HS_SHOULD_SEND_FLYER = "com.hs.should.send.flyer";

    private static Context appContext;
    public static HSApplication instance;
    public static String channelId;

    private static LaunchInfo launchInfo, appVersionInfo, osVersionInfo;

    private static String processName;
    /**
     * Boxed so that null means not yet computed; see isMainProcess.
     */
    private static Boolean isMainProcessCache;

    private static String installationUuid = null;

    /**
     * Activities created minus activities destroyed in the main process; zero means the next
     * created activity is the first one alive.
     */
    private int activityCount = 0;

    public static boolean isGdprConsentEnabled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("HSApplication", "Application onCreate start, process name = " + getProcessName());
        LaunchRecorder.start(this);
        instance = this;
        initInstallationUuid();
        FrameworkSetup.init();
        GdprConsent.init();
        // Failures in APEvent setup, including a missing library, are swallowed so that the app
        // keeps launching.
        try {
            APEvent.init(this);
        } catch (Throwable e) {
        }

        // Push, alerts, modules, the activity counter and the H5 game SDK are set up only in the
        // main process; other processes get only the shared setup above and the consent and
        // channel steps below.
        if (isMainProcess()) {
            PushInitializer.init();
            AlertInitializer.init();
            TestAlertManager.getInstance().init();
            ModuleManager.getInstance().init();

            MainProcessSetup.init();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Runs when no activity is alive, for example at cold start or after all
                        // activities were destroyed.
                        if (activityCount == 0) {
                            if (!Preferences.getDefault().contains(HS_SHOULD_SEND_FLYER)) {
                                Random r = new Random(System.currentTimeMillis());

                                int randomNumber = r.nextInt(100);
                                int flyerSendProbability = ConfigReader.optInteger(100,
                                        new String[]{"libCommons", "Analytics", "FlyerSendProbability"});

                                // True when the 0-99 draw is below the configured probability; the
                                // default of 100 always passes, while with 30 a draw of 42 stores
                                // false.
                                Preferences.getDefault().putBoolean(HS_SHOULD_SEND_FLYER, (randomNumber < flyerSendProbability));
                            }

                            // The default of true is not reached after the draw above, since the
                            // key now exists.
                            if (Preferences.getDefault().getBoolean(HS_SHOULD_SEND_FLYER, true)) {
                                FlyerPublisher.start(appContext);
                            }
                        }

                        activityCount++;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        activityCount--;
                    }
                });
            }

            try {
                AcbH5Game.init(this);
            } catch (Throwable e) {
            }

            Logger.debug("main process application created");
        }

        // Pushes the stored consent once at startup; the listener below repeats this on each
        // change.
        applyGdprConsent();

        GdprConsent.addListener(new GdprConsent.StateListener() {
            @Override
            public void onStateChanged(GdprConsent.State oldState, GdprConsent.State newState) {
                Logger.debug("HSGDPR", "HSApplication onGDPRStateChanged oldState=" + oldState + " newState=" + newState + " process=" + getProcessName());
                // Only the main process starts or stops AppsFlyer tracking and tells
                // TrackingManager; every process reapplies library consent.
                if (HSApplication.isMainProcess()) {
                    if (newState == GdprConsent.State.ACCEPTED) {
                        FlyerPublisher.start(getAppContext());
                        TrackingManager.onConsentAccepted();
                    } else if (newState == GdprConsent.State.DECLINED) {
                        AppsFlyerLib.getInstance().stopTracking(true, getAppContext());
                        TrackingManager.onConsentDeclined();
                    }
                }
                applyGdprConsent();
            }
        });

        EventCenter.post("HS_APPLICATION_CREATED");

        // The channel lookup result goes to APEvent in every process and to AcbH5Game in the main
        // process only; on failure an empty channel is sent.
        ChannelFetcher.fetch(this, new ChannelFetcher.Callback() {

            @Override
            public void onSuccess(String channel) {
                forwardToSdks(channel);
            }

            @Override
            public void onFailure() {
                forwardToSdks("");
            }

            private void forwardToSdks(String channel) {
                try {
                    APEvent.setChannel(channel);
                } catch (Throwable e) {
                }
                if (isMainProcess()) {
                    try {
                        AcbH5Game.setChannel(channel);
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    /**
     * 用于配置库的 GDPR 模块
     */
    private void applyGdprConsent() {
        // AutoPilot and H5 game consent are set only in the main process; APEvent consent and the
        // AcbAds info are set in every process.
        if (isMainProcess()) {
            applyAutoPilotConsent();
            applyH5GameConsent();
        }
        applyApEventConsent();
        updateGdprInfo();
    }

    private void updateGdprInfo() {
        GdprConsent.State localState = GdprConsent.getState();
        // gdprUser is 6 when the state is UNKNOWN, else 4 for a GDPR user and 5 otherwise;
        // gdprGranted is 1 when accepted, 2 when declined and 3 otherwise. For example, DECLINED
        // with isGdprUser true gives 4 and 2.
        final int gdprUser = localState == GdprConsent.State.UNKNOWN ? 6 : GdprConsent.isGdprUser() ? 4 : 5;
        final int gdprGranted = localState == GdprConsent.State.ACCEPTED ? 1 : localState == GdprConsent.State.DECLINED ? 2 : 3;
        AppUtils.SafeCall.run(new Runnable() {
            @Override
            public void run() {
                AcbAds.getInstance().setGdprInfo(gdprUser, gdprGranted);
                Logger.debug("HSGDPR", "AcbAds setGdprInfo->gdprUser=" + gdprUser + ", gdprGranted=" + gdprGranted);
            }
        }, "AcbAds not found", "AcbAds should be upgraded to support GDPR");
    }

    private static void applyAutoPilotConsent() {
        final boolean granted;
        GdprConsent.State localState = GdprConsent.getState();
        // Only ACCEPTED or DECLINED are forwarded; any other state returns without calling
        // AutoPilot.
        if (localState == GdprConsent.State.ACCEPTED) {
            granted = true;
        } else if (localState == GdprConsent.State.DECLINED) {
            granted = false;
        } else {
            return;
        }
        AppUtils.SafeCall.run(new Runnable() {
            @Override
            public void run() {
                AutoPilot.setGdprConsentGranted(HSApplication.getAppContext(), granted);
                Logger.debug("HSGDPR", "AutoPilot setGdprConsentGranted " + granted);
            }
        }, "AutoPilot not found", "AutoPilot version should be higher than 5.2.4 to support GDPR");
    }

    private static void applyApEventConsent() {
        final boolean granted;
        GdprConsent.State localState = GdprConsent.getState();
        // Same three-way rule as applyAutoPilotConsent, applied to APEvent.
        if (localState == GdprConsent.State.ACCEPTED) {
            granted = true;
        } else if (localState == GdprConsent.State.DECLINED) {
            granted = false;
        } else {
            return;
        }
        AppUtils.SafeCall.run(new Runnable() {
            @Override
            public void run() {
                APEvent.setGdprConsentGranted(granted);
                Logger.debug("HSGDPR", "APEvent setGdprConsentGranted " + granted);
            }
        }, "libAPEvent not found", "");
    }

    private static void applyH5GameConsent() {
        final boolean granted;
        GdprConsent.State localState = GdprConsent.getState();
        // Same three-way rule as applyAutoPilotConsent, applied to AcbH5Game.
        if (localState == GdprConsent.State.ACCEPTED) {
            granted = true;
        } else if (localState == GdprConsent.State.DECLINED) {
            granted = false;
        } else {
            return;
        }
        AppUtils.SafeCall.run(new Runnable() {
            @Override
            public void run() {
                AcbH5Game.setGdprConsentGranted(granted);
                Logger.debug("HSGDPR", "AcbH5Game setGdprConsentGranted " + granted);
            }
        }, "libAcbH5Game not found", "");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // appContext is set here, before onCreate, because readProcessName and isMainProcess use
        // it.
        appContext = this;
        // getChannelId is read before LaunchRecorder.init; subclasses override it, and the base
        // returns an empty string.
        channelId = getChannelId();
        LaunchRecorder.init(this, channelId);

        LaunchRecorder.recordLaunch(this);
        // Each snapshot is parsed from the recorder's JSON text; malformed or empty text leaves
        // the field null.
        launchInfo = LaunchInfo.parse(LaunchRecorder.getLaunchInfo().toString());
        osVersionInfo = LaunchInfo.parse(LaunchRecorder.getOsVersionInfo().toString());
        appVersionInfo = LaunchInfo.parse(LaunchRecorder.getAppVersionInfo().toString());
        // Consent handling is enabled only while Logger reports debugging.
        isGdprConsentEnabled = Logger.isDebugging();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getInstallationUuid() {
        return installationUuid;
    }

    public static LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    public static LaunchInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    public static LaunchInfo getOsVersionInfo() {
        return osVersionInfo;
    }

    public static String getProcessName() {
        // An empty or null cached name is read again on each call, so a failed lookup is retried
        // later.
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }

    public static boolean isMainProcess() {
        if (isMainProcessCache == null) {
            // An unknown (empty) name counts as the main process; a process whose name adds a
            // suffix such as ":push" to the package name does not.
            isMainProcessCache = TextUtils.isEmpty(getProcessName()) || TextUtils.equals(getProcessName(), appContext.getPackageName());
        }

        return isMainProcessCache;
    }

    /**
     * Override to supply a channel id; it is read in attachBaseContext, before onCreate.
     */
    protected String getChannelId() {
        return "";
    }

    private void initInstallationUuid() {
        // A stored UUID is reused across launches; a new random one is generated and saved only
        // when none is stored.
        installationUuid = Preferences.getDefault().getString("hs.app.application.installation_uuid", "");
        if (TextUtils.isEmpty(installationUuid)) {
            installationUuid = UUID.randomUUID().toString();
            Preferences.getDefault().putString("hs.app.application.installation_uuid", installationUuid);
        }
    }

    private static String readProcessName() {
        String processName = null;
        // Reads the kernel's command line for this pid. trim also strips trailing NUL characters
        // because they are below space. An empty file makes readLine return null, and the
        // resulting exception is caught like any other read failure.
        File file = new File("/proc/" + Process.myPid() + "/cmdline");
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            processName = reader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to ActivityManager's running processes, matching on pid; the result is null
        // if neither source gives a name.
        if (TextUtils.isEmpty(processName)) {
            ActivityManager am = (ActivityManager) appContext.getSystemService(ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                int currentPid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == currentPid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    public static class LaunchInfo {
        private static String KEY_LAUNCH_ID = "launchId";
        private static String KEY_APP_VERSION_CODE = "appVersionCode";
        private static String KEY_APP_VERSION = "appVersion";
        private static String KEY_OS_VERSION = "osVersion";
        public int launchId, appVersionCode;
        public String appVersion, osVersion;

        /**
         * Returns null for empty text, invalid JSON, or a missing launchId, appVersion or
         * osVersion; only appVersionCode is optional, defaulting to -1.
         */
        static LaunchInfo parse(String str) {
            LaunchInfo launchInfo = null;
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    launchInfo = new LaunchInfo();
                    launchInfo.launchId = jsonObject.getInt(KEY_LAUNCH_ID);
                    launchInfo.appVersionCode = jsonObject.optInt(KEY_APP_VERSION_CODE, -1);
                    launchInfo.appVersion = jsonObject.getString(KEY_APP_VERSION);
                    launchInfo.osVersion = jsonObject.getString(KEY_OS_VERSION);
                } catch (JSONException e) {
                    launchInfo = null;
                }
            }

            return launchInfo;
        }

        @Override
        public String toString() {
            // Writes the same four keys that parse reads; if building the JSON fails, an empty
            // string is returned.
            String ret = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_LAUNCH_ID, launchId);
                jsonObject.put(KEY_APP_VERSION_CODE, appVersionCode);
                jsonObject.put(KEY_APP_VERSION, appVersion);
                jsonObject.put(KEY_OS_VERSION, osVersion);
                ret = jsonObject.toString();
            } catch (JSONException e) {
            }
            return ret;
        }
    }

}
