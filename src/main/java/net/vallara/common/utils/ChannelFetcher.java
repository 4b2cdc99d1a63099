/*
 * Reads the string meta-data "channel" from the app's own manifest and answers on the caller's
 * thread: onSuccess with a non-empty value, otherwise onFailure.
 */
package net.vallara.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Reads the install channel from the app's own manifest meta-data "channel".
 */
public class ChannelFetcher {

    public interface Callback {
        void onSuccess(String channel);

        void onFailure();
    }

    public static void fetch(Context context, Callback callback) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Meta-data is null when the manifest declares none, so it is checked before reading.
            channel = info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            channel = null;
        }
        // Null from either path and an empty string both end in onFailure.
        if (TextUtils.isEmpty(channel)) {
            callback.onFailure();
        } else {
            callback.onSuccess(channel);
        }
    }
}
