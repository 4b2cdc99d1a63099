/*
 * Starts the SMS alert service directly and checks both ways it reports a message: the lock-screen
 * alert activity when the device is locked, and a posted notification when it is not. Host.run
 * creates the started service and idles background loopers, so its work finishes within the
 * second. Both cases log the same analytics event, which is checked through the shadow log.
 */
package com.calbefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bravoria.notification.NotificationMessageAlertActivity;
import com.calbefen.notification.SmsAlertInfo;
import com.fenrarex.jalmezo.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmsIntentServiceTest {

    private final Host host = new Host();

    private boolean shownReported() {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("Message_Alert_Shown [type, SMS]"));
    }

    @Test
    public void lockedShowsTheLockScreenAlert() {
        host.setLocked(true);
        SmsIntentService.startAlert(host.app(), new SmsAlertInfo("+15550101", "Hello", 0));
        host.run(Duration.ofSeconds(1));
        assertTrue(host.top() instanceof NotificationMessageAlertActivity);
        assertTrue(host.visibleText().contains("Hello"));
        assertTrue(shownReported());
    }

    @Test
    public void unlockedPostsANotification() {
        SmsIntentService.startAlert(host.app(), new SmsAlertInfo("+15550101", "Hello", 0));
        host.run(Duration.ofSeconds(1));
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the first posted notification; its title is the sender number and its text is
        // the message body.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("+15550101", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shownReported());
    }
}
