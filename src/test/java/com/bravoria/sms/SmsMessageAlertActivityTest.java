/*
 * Checks the alert shown for an incoming SMS while the device is unlocked, including replies sent
 * from it through SmsManager as shadowed by Robolectric. The alert comes from a real SMS_RECEIVED
 * broadcast built by Host.receiveSms. Replies are read back from the shadow's last sent message,
 * and the test fires that message's sent PendingIntent by hand with a chosen result code.
 */
package com.bravoria.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.bravoria.call.R;
import com.fenrarex.jalmezo.Host;
import com.tormerio.commons.config.ConfigReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmsMessageAlertActivityTest {

    private final Host host = new Host();

    private Activity alert() {
        host.receiveSms("+15550101", "Hello");
        host.run(Duration.ofSeconds(1));
        return host.top();
    }

    private ShadowSmsManager.TextSmsParams reply(Activity alert, String text) {
        ((EditText) alert.findViewById(R.id.edit_text)).setText(text);
        alert.findViewById(R.id.reply_icon).performClick();
        // Null when nothing was sent in this test, which emptyReplySendsNothing relies on.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void smsUnlockedShowsTheContactAndTheMessage() {
        // Adding the contact before the SMS arrives lets the alert show the name instead of the
        // number.
        host.addContact("Ann Lee", "+15550101");
        Activity alert = alert();
        assertTrue(alert instanceof SmsMessageAlertActivity);
        assertTrue(host.visibleText().contains("Ann Lee"));
        assertTrue(host.visibleText().contains("Hello"));
    }

    @Test
    public void sentReplyClosesWithTheToastAfterOneSecond() throws Exception {
        Activity alert = alert();
        ShadowSmsManager.TextSmsParams sent = reply(alert, "On my way");
        assertEquals("+15550101", sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.progress_bar).getVisibility());

        // Firing the sent intent with RESULT_OK acts as the radio's report. Each Host.run step is
        // 100 ms plus one extra step, so 500 ms advances 600 ms and the alert is still open, while
        // the next second brings the total to 1700 ms, past the one-second close delay.
        sent.getSentIntent().send(alert, Activity.RESULT_OK, null);
        host.run(Duration.ofMillis(500));
        assertTrue(!alert.isFinishing());
        host.run(Duration.ofSeconds(1));
        assertTrue(alert.isFinishing());
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedReplyShowsTheTipAndTheReplyIcon() throws Exception {
        Activity alert = alert();
        // An error result brings the reply controls back so the user can try again, and the alert
        // stays open.
        reply(alert, "On my way").getSentIntent().send(alert, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        host.run(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, alert.findViewById(R.id.sms_send_failed_tip).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.reply_icon).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(!alert.isFinishing());
    }

    @Test
    public void emptyReplySendsNothing() {
        assertNull(reply(alert(), ""));
    }

    @Test
    public void broadcastWithoutMessageOrWithTheFeatureOffShowsNothing() throws Exception {
        // An SMS_RECEIVED broadcast with a format but no pdus extra must not start any alert.
        Intent empty = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp");
        host.app().sendBroadcast(empty);
        host.run(Duration.ofSeconds(1));
        assertNull(host.top());

        // The call comes before the static root is read; that JSONObject is then changed in place,
        // so the next SMS sees the feature switched off.
        ConfigReader.getBoolean(true);
        JSONObject settings = ReflectionHelpers.getStaticField(ConfigReader.class, "root");
        settings.getJSONObject("Application").getJSONObject("SmsAlert").put("Enabled", false);
        assertNull(alert());
    }
}
