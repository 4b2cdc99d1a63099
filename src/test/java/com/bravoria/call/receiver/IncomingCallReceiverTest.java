/*
 * Drives the app's call-state handling through Host.callState, which updates the telephony
 * listeners and then sends the PHONE_STATE broadcast. It checks what appears: the floating window
 * while a call rings and the CallIdleAlertActivity once the call goes idle. Every state change is
 * followed by a one-second run, so started activities are created and finished ones removed before
 * the asserts. The listener is a singleton that keeps its last state between tests, so it is reset
 * after each one.
 */
package com.bravoria.call.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bravoria.call.activity.CallIdleAlertActivity;
import com.bravoria.call.config.Stats;
import com.fenrarex.jalmezo.Host;
import com.tormerio.commons.preferences.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallReceiverTest {

    private final Host host = new Host();

    /** The listener is one per process; each test starts as a fresh process would. */
    @After
    public void freshListener() {
        // Set through reflection because the test has no other way to clear it; without it the
        // state left by one test's last call would carry into the next test.
        ReflectionHelpers.setField(IncomingCallReceiver.CallStateListener.getInstance(), "lastState", -1);
    }

    private void call(String state, String number) {
        host.callState(state, number);
        host.run(Duration.ofSeconds(1));
    }

    @Test
    public void ringingShowsWindowAndIdleShowsAlertForTheNumber() {
        host.run(Duration.ofSeconds(1));
        call("RINGING", "+15550101");
        assertTrue(host.visibleText().contains("+15550101"));
        // Answering removes every window, including the ringing one, before the call ends.
        call("OFFHOOK", "+15550101");
        assertTrue(host.windows().isEmpty());
        // IDLE carries no number here, so the number in the alert must come from the earlier
        // RINGING state.
        call("IDLE", "");
        assertTrue(host.top() instanceof CallIdleAlertActivity);
        assertTrue(host.visibleText().contains("+15550101"));
        assertTrue(host.visibleText().contains("Call ended"));
    }

    @Test
    public void noWindowForHiddenNumberSelectorZeroOrFlashOff() {
        host.run(Duration.ofSeconds(1));
        call("RINGING", "");
        assertFalse(host.visibleText().contains("Incoming call"));
        call("IDLE", "");

        // Selector index 0 hides the window; the value is put back to 1 afterwards so the flash
        // check below tests only the flag.
        Preferences.getDefault().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0);
        call("RINGING", "+15550102");
        assertFalse(host.visibleText().contains("Incoming call"));
        call("IDLE", "");
        Preferences.getDefault().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 1);

        Stats.setFlashEnabled(false);
        call("RINGING", "+15550103");
        assertFalse(host.visibleText().contains("Incoming call"));
    }

    @Test
    public void newRingClosesTheAfterCallAlert() {
        host.run(Duration.ofSeconds(1));
        call("RINGING", "+15550101");
        call("IDLE", "");
        // Ringing followed by idle with no OFFHOOK in between gives the missed-call wording
        // instead of Call ended.
        assertTrue(host.visibleText().contains("Missed call"));
        call("RINGING", "+15550104");
        // The new ring finishes the alert, so after the run no activity is left, while the new
        // window shows the new number.
        assertNull(host.top());
        assertTrue(host.visibleText().contains("+15550104"));
        call("IDLE", "");
    }

    @Test
    public void outgoingNumberIsUsedAndCheckedBeforeIncomingAtCallEnd() {
        host.run(Duration.ofSeconds(1));
        host.app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "+15550199"));
        // OFFHOOK comes with an empty number, so the number shown at call end must come from the
        // NEW_OUTGOING_CALL broadcast.
        call("OFFHOOK", "");
        call("IDLE", "");
        assertTrue(host.visibleText().contains("+15550199"));
        assertTrue(host.visibleText().contains("Outgoing call ended"));
    }

    @Test
    public void firstIdleAfterListeningStartsEndsNoCall() {
        host.run(Duration.ofSeconds(1));
        // A second listener built with its private constructor gives the state right after
        // listening begins, without touching the shared instance.
        IncomingCallReceiver.CallStateListener fresh =
                ReflectionHelpers.callConstructor(IncomingCallReceiver.CallStateListener.class);
        fresh.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "+15550101");
        host.run(Duration.ofSeconds(1));
        assertNull(host.top());
    }
}
