package net.vallara.h5game;

import android.content.Context;
import android.content.Intent;

import net.vallara.internal.h5game.GameActivity;
import net.vallara.internal.h5game.GamePlayManager;

/**
 * The H5 game library's facade: the app hands it its context, channel and GDPR consent.
 */
public class AcbH5Game {

    private static Context context;
    private static String channel = "";
    private static Boolean gdprConsentGranted;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setChannel(String channelId) {
        channel = channelId;
    }

    public static void setGdprConsentGranted(boolean granted) {
        gdprConsentGranted = granted;
    }

    /**
     * Makes the launch info the current one and starts GameActivity, which plays it.
     */
    public static void startGame(GameLaunchInfo launchInfo) {
        GamePlayManager.getInstance().setCurrentLaunchInfo(launchInfo);
        context.startActivity(new Intent(context, GameActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String getChannel() {
        return channel;
    }

    public static Boolean isGdprConsentGranted() {
        return gdprConsentGranted;
    }
}
