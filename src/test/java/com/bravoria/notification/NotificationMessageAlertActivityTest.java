/*
 * Checks the lock-screen message alert, which groups SMS and messaging-app notifications by sender
 * and shows one group at a time. Every test locks the device first, because that is when this
 * alert activity is the one started. Messages go in through Host.receiveSms and
 * Host.postNotification, and a one-second run creates the alert. Clicks are read back as the
 * activity intent they started. Counters in the default Preferences are set directly to reach the
 * guide cases.
 */
package com.bravoria.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.bravoria.call.R;
import com.fenrarex.jalmezo.Host;
import com.tormerio.commons.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageAlertActivityTest {

    private final Host host = new Host();

    @Before
    public void lock() {
        host.setLocked(true);
    }

    /**
     * Sends one "Hello" SMS per number and runs only after all of them, so they reach the same
     * alert, which is returned as the top activity.
     */
    private Activity alertOf(String... numbers) {
        for (String number : numbers) {
            host.receiveSms(number, "Hello");
        }
        host.run(Duration.ofSeconds(1));
        return host.top();
    }

    private Intent click(Activity alert, int id) {
        alert.findViewById(id).performClick();
        // Read right after the click and before any Host.run, because Host.run also takes started
        // activities off this queue and drops those without a component, such as the smsto reply.
        return shadowOf(host.app()).getNextStartedActivity();
    }

    private boolean guideShown(Activity alert) {
        return alert.findViewById(R.id.sms_guide).getVisibility() == View.VISIBLE;
    }

    @Test
    public void lockedSmsGroupsAreShownOneAtATime() {
        Activity alert = alertOf("+15550101", "+15550102");
        // A second message from the first sender joins that sender's group rather than making a
        // third, so the counter still reads 1/2.
        host.receiveSms("+15550101", "Again");
        host.run(Duration.ofSeconds(1));
        alert = host.top();
        assertTrue(alert instanceof NotificationMessageAlertActivity);
        assertTrue(host.visibleText().containsAll(java.util.Arrays.asList("+15550101", "Hello", "Again", "Next 1/2")));

        alert.findViewById(R.id.next_icon).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(host.visibleText().containsAll(java.util.Arrays.asList("+15550102", "Next 2/2")));

        // At the last group Next shows a toast and keeps the alert open.
        alert.findViewById(R.id.next_icon).performClick();
        assertEquals("No more messages", ShadowToast.getTextOfLatestToast());
        assertTrue(!alert.isFinishing());

        // Reply targets the group now shown, which is the second sender's, and closes the alert.
        Intent sms = click(alert, R.id.reply_icon);
        assertEquals("smsto:+15550102", sms.getDataString());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void guideShowsOnEveryFifthAlertAtMostFourTimesAndOpensTheSettings() {
        assertTrue(guideShown(alertOf("+15550101")));
        // finish() only marks the activity; the run inside the next alertOf destroys it, so the
        // new alert becomes top.
        host.top().finish();
        assertTrue(!guideShown(alertOf("+15550102")));

        // With the alert counter at 5 and the guide counter at 3, the next alert shows the guide
        // again.
        Preferences.getDefault().putInt("ACB_PHONE_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON", 5);
        Preferences.getDefault().putInt("ACB_PHONE_MESSAGE_CENTER_GUIDE_SHOW_COUNT", 3);
        host.top().finish();
        Activity alert = alertOf("+15550103");
        assertTrue(guideShown(alert));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, click(alert, R.id.enable_permission_button).getAction());
        assertTrue(alert.isFinishing());

        // Another multiple of five, but the guide has now had its fourth showing, so the test
        // expects it to stay hidden.
        Preferences.getDefault().putInt("ACB_PHONE_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON", 10);
        host.run(Duration.ofSeconds(1));
        assertTrue(!guideShown(alertOf("+15550104")));
    }

    @Test
    public void countsAreCappedAtNine() {
        // Ten SMS come from one sender and one more from another: 11 messages in 2 groups, and the
        // logged sms and messages counts stop at 9.
        for (int i = 0; i < 10; i++) {
            host.receiveSms("+15550101", "Hello " + i);
        }
        alertOf("+15550102");
        String counts = ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.startsWith("Message_View_Counts"))
                .reduce((a, b) -> b).get().msg;
        assertEquals("Message_View_Counts [sms, 9, whatsapp, 0, smsGroups, 2, whatsappGroups, 0, messages, 9, groups, 2]", counts);
    }

    @Test
    public void notificationOfTheMessagingAppOpensItsContentIntent() {
        host.postNotification("com.whatsapp", "Alice", "Hi");
        host.run(Duration.ofSeconds(1));
        Activity alert = host.top();
        assertTrue(host.visibleText().containsAll(java.util.Arrays.asList("Alice", "Hi")));
        // The notification's large icon makes the portrait visible.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.portrait_icon).getVisibility());

        Intent open = click(alert, R.id.jump_to_default);
        // Host.postNotification gives every notification a content intent for pkg + ".Main", so
        // this class name shows that intent was the one sent.
        assertEquals("com.whatsapp.Main", open.getComponent().getClassName());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void unknownSmsAfterAChatWithAnAvatarShowsTheSmsPortrait() {
        // No run happens until alertOf, so the SMS, the chat and the second SMS all reach one
        // alert; two Next clicks lead to the second sender's SMS.
        host.receiveSms("+15550101", "Hello");
        host.postNotification("com.whatsapp", "Alice", "Hi");
        Activity alert = alertOf("+15550102");
        alert.findViewById(R.id.next_icon).performClick();
        host.run(Duration.ofSeconds(1));
        assertEquals(View.GONE, alert.findViewById(R.id.portrait_icon_animbg).getVisibility());
        alert.findViewById(R.id.next_icon).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(host.visibleText().contains("+15550102"));
        // The SMS sender has no contact picture, so the default SMS portrait resource must replace
        // the chat avatar shown just before.
        assertEquals(R.drawable.acb_phone_sms_default_portrait,
                shadowOf(((ImageView) alert.findViewById(R.id.portrait)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutAContentIntentThatSendsOpenAppLaunchesTheApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.whatsapp";
        // The package and a MAIN/LAUNCHER activity are registered so that the app's launch intent
        // resolves to com.whatsapp.Home.
        shadowOf(host.app().getPackageManager()).installPackage(app);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.whatsapp", "com.whatsapp.Home");
        shadowOf(host.app().getPackageManager()).addActivityIfNotPresent(launcher.getComponent());
        shadowOf(host.app().getPackageManager()).addIntentFilterForActivity(launcher.getComponent(),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        Notification notification = host.postNotification("com.whatsapp", "Alice", "Hi");
        // Once cancelled, the content intent can no longer be sent, which leaves the launch intent
        // as the way to open the app.
        notification.contentIntent.cancel();
        host.run(Duration.ofSeconds(1));

        assertEquals("com.whatsapp.Home", click(host.top(), R.id.jump_to_default).getComponent().getClassName());
    }
}
