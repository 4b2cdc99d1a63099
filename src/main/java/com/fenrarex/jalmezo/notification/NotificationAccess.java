package com.fenrarex.jalmezo.notification;

import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;

public class NotificationAccess {

    /**
     * @return false where the user turned animations off (animator duration scale 0)
     */
    public static boolean shouldPlayAnimation() {
        return Settings.Global.getFloat(HSApplication.getAppContext().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }
}
