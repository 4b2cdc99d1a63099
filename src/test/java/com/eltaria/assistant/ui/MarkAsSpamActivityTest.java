/*
 * Checks the screen for tagging or reporting the number of the last call. Opening it after
 * CallIdleAlertActivity.startAlert puts that call in CallAssistant, where tags are stored and
 * looked up per number. The test config is swapped through ConfigReader's static fields to switch
 * reporting on.
 */
package com.eltaria.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eltaria.assistant.R;
import com.eltaria.assistant.core.CallAssistant;
import com.fenrarex.jalmezo.Host;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.ConfigReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MarkAsSpamActivityTest {

    private final Host host = new Host();

    /** Opens the tag screen after the alert of a call from the number. */
    private Activity openFromAlert(String number) {
        // The alert is started first so that CallAssistant's current call holds the number; the
        // tag screen then opens over it.
        CallIdleAlertActivity.startAlert(host.app(), 0, number, 65000);
        host.run(Duration.ofSeconds(1));
        return host.open(new Intent(host.app(), MarkAsSpamActivity.class));
    }

    private void send(Activity screen, String tag) {
        ((EditText) screen.findViewById(R.id.edit_text)).setText(tag);
        screen.findViewById(R.id.send_tag_btn).performClick();
        // The run lets the screen finish and the tag be stored before the test checks either.
        host.run(Duration.ofSeconds(1));
    }

    @Test
    public void tagIsKeptForTheCurrentCallsNumber() {
        Activity screen = openFromAlert("+15550101");
        assertTrue(screen instanceof MarkAsSpamActivity);

        send(screen, "Telemarketing");
        assertTrue(screen.isFinishing());
        assertEquals("Telemarketing", CallAssistant.getInstance().getSpamTag("+15550101"));
        // The tag belongs to that one number; other numbers still have none.
        assertNull(CallAssistant.getInstance().getSpamTag("+15550102"));
    }

    @Test
    public void emptyTagShowsToastAndStaysUntilCancel() {
        // Opened directly, without a call; the empty tag is refused with a toast and the screen
        // stays open.
        Activity screen = host.open(new Intent(host.app(), MarkAsSpamActivity.class));
        send(screen, "");
        assertEquals("Please enter a tag", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.spam_cancel_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reportEnabledReportsTheCallInsteadOfTagging() throws Exception {
        ReflectionHelpers.setStaticField(ConfigReader.class, "root", new JSONObject(
                "{\"Application\":{\"CallAssistant\":{\"FullScreenAd\":{\"ReportEnabled\":true}}}}"));
        // Both static fields are set together; the JSON holds only the ReportEnabled flag.
        ReflectionHelpers.setStaticField(ConfigReader.class, "loadedFor", HSApplication.getAppContext());

        Activity screen = openFromAlert("+15550103");
        send(screen, "Scam");
        assertTrue(screen.isFinishing());
        // The prefix includes the number, so only a report for this call counts, and no tag is
        // kept for it.
        assertEquals(1, CallIdleAlertActivityTest.events("CallAssistant_Spam_Reported [number, +15550103"));
        assertNull(CallAssistant.getInstance().getSpamTag("+15550103"));
    }
}
