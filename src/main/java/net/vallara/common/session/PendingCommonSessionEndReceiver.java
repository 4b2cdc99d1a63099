/*
 * Receiver that ends the pending session through SessionManager whenever a broadcast reaches it.
 */
package net.vallara.common.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PendingCommonSessionEndReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager.endPendingSession();
    }
}
