/*
 * Robolectric tests that drive the call screens through a Host, let time pass with run, and check
 * the top activity, visible text, stored preferences and captured logs. They cover the answer
 * screen and its timeout, the after-call alert, the stay-time buckets and the out-of-app guide.
 */
package com.bravoria.call.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bravoria.call.R;
import com.bravoria.call.SmsFeatureChecker;
import com.bravoria.call.receiver.IncomingCallReceiver;
import com.fenrarex.jalmezo.Host;
import com.tormerio.commons.preferences.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    private final Host host = new Host();

    @After
    public void freshListener() {
        // The listener is a singleton, so its last call state is put back to -1 after each test,
        // and no test inherits the state another left.
        ReflectionHelpers.setField(IncomingCallReceiver.CallStateListener.getInstance(), "lastState", -1);
    }

    /**
     * Looks for the text in any message Robolectric captured since the log was last cleared.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void answerControlOpensAnswerScreenWhichGivesUpAfterFourSeconds() {
        host.run(Duration.ofSeconds(1));
        host.callState("RINGING", "+15550101");
        host.run(Duration.ofSeconds(1));
        host.windows().get(0).findViewById(R.id.call_window_answer).performClick();
        // Three seconds after the click the answer screen is still up and no failure is stored.
        // Two seconds later, five in all, it has given up and set accept_call_fail.
        host.run(Duration.ofSeconds(3));
        assertTrue(host.top() instanceof AcceptCallActivity);
        assertFalse(Preferences.getDefault().getBoolean("accept_call_fail", false));
        host.run(Duration.ofSeconds(2));
        assertNull(host.top());
        assertTrue(Preferences.getDefault().getBoolean("accept_call_fail", false));
        // Ends the ringing call so no call state stays active.
        host.callState("IDLE", "");
    }

    @Test
    public void answerScreenFinishesOnPhoneStateBroadcast() {
        host.run(Duration.ofSeconds(1));
        host.open(new Intent(host.app(), AcceptCallActivity.class));
        // Here the broadcast closes the screen: after five seconds nothing is on top and
        // accept_call_fail is still false.
        host.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        host.run(Duration.ofSeconds(5));
        assertNull(host.top());
        assertFalse(Preferences.getDefault().getBoolean("accept_call_fail", false));
    }

    @Test
    public void afterCallAlertShowsTheCallAndBackCloses() {
        host.run(Duration.ofSeconds(1));
        // A null number with 65000 ms shows as "Unknown number" and 65 s as 01:05.
        CallIdleAlertActivity.start(host.app(), 0, null, 65000);
        host.run(Duration.ofSeconds(1));
        assertTrue(host.visibleText().contains("Unknown number"));
        assertTrue(host.visibleText().contains("Duration 01:05"));
        host.top().onBackPressed();
        host.run(Duration.ofSeconds(1));
        assertNull(host.top());
        assertTrue(logged("CallFinishedView_StayTime"));
    }

    @Test
    public void stayTimeBucketsStartAtTheirLowerBounds() {
        String[] buckets = {"0-1", "1-3", "3-5", "5-10", "10-20", "20+"};
        int[] bounds = {1000, 3000, 5000, 10000, 20000};
        // Ten steps, two per bound: even i waits bound - 100 ms and odd i waits exactly the bound.
        // For example, i = 0 waits 900 ms and expects "0-1", i = 1 waits 1000 ms and expects
        // "1-3", and i = 9 waits 20000 ms and expects "20+".
        for (int i = 0; i < bounds.length * 2; i++) {
            ActivityController<CallIdleAlertActivity> controller =
                    Robolectric.buildActivity(CallIdleAlertActivity.class).setup();
            // Whole seconds count: 100 ms under a bound is the bucket below it.
            ShadowSystemClock.advanceBy(Duration.ofMillis(bounds[i / 2] - 100 + i % 2 * 100));
            controller.pause().stop().destroy();
            // The message names the failing step, and clearing the log stops the next step from
            // matching this step's line.
            assertTrue(i + "", logged("[time, " + buckets[(i + 1) / 2] + "]"));
            ShadowLog.clear();
        }
    }

    @Test
    public void outAppGuideOkRecordsTheConfirmation() {
        host.run(Duration.ofSeconds(1));
        OutAppGuideActivity.start(host.app(), 0, "+15550101", 0);
        host.run(Duration.ofSeconds(1));
        assertTrue(host.visibleText().contains("+15550101"));
        // The button closes the guide and stores the confirmation.
        host.top().findViewById(R.id.outapp_guide_item_button).performClick();
        host.run(Duration.ofSeconds(1));
        assertNull(host.top());
        assertTrue(SmsFeatureChecker.isOutAppGuideConfirmed());
        assertTrue(logged("OutsideAppGuide_ScreenFlash_GuideScreenFlash_Alert_OK_Clicked"));
    }
}
