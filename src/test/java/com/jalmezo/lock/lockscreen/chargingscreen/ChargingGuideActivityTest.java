/*
 * Opens ChargingGuideActivity through the Host and checks that it shows the battery level from the
 * sticky battery broadcast. Each of its two buttons finishes it: close leaves the charging-screen
 * preference false, and enable sets it true.
 */
package com.jalmezo.lock.lockscreen.chargingscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.fenrarex.jalmezo.Host;
import com.jalmezo.lock.R;
import com.tormerio.commons.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargingGuideActivityTest {

    private final Host host = new Host();

    private Activity openGuide() {
        return host.open(new Intent(host.app(), ChargingGuideActivity.class));
    }

    @Test
    public void guideShowsTheBatteryLevelAndClosesByEitherControl() {
        // Level 21 on a scale of 50 is expected as 42%, so the percent is computed as level × 100
        // / scale rather than shown raw.
        host.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        Activity guide = openGuide();
        assertEquals("42%", ((TextView) guide.findViewById(R.id.charging_quantity)).getText().toString());

        guide.findViewById(R.id.charging_close).performClick();
        assertTrue(guide.isFinishing());
        assertFalse(Preferences.getDefault().getBoolean(ChargingScreenGuideView.PREF_KEY_CHARGING_SCREEN_ENABLED, false));

        // The first guide is finishing, so a fresh one is opened to press enable.
        Activity again = openGuide();
        again.findViewById(R.id.charging_enable).performClick();
        assertTrue(again.isFinishing());
        assertTrue(Preferences.getDefault().getBoolean(ChargingScreenGuideView.PREF_KEY_CHARGING_SCREEN_ENABLED, false));
    }
}
