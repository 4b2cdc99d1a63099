/*
 * Checks the overlay permission guide: its two texts, its Lottie animation and a touch that closes
 * it. Normally the animation plays to its end, but with the animator duration scale set to 0 it
 * holds at 60 percent without running.
 */
package com.fenrarex.jalmezo.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenrarex.jalmezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayGuideActivityTest {

    /**
     * Lottie reads its asset on its own thread and hands it over on the main looper. A playing
     * animation runs there to its end: Robolectric cuts endless animations short.
     */
    private static LottieAnimationView loadedAnimation(OverlayGuideActivity guide) throws InterruptedException {
        LottieAnimationView animation = (LottieAnimationView) guide.findViewById(R.id.lottie_anim);
        // Polls up to 100 times, 20 ms each, about two seconds in all, idling the main looper so
        // the loaded composition is set. If it never loads, the view is still returned and the
        // progress checks fail.
        for (int i = 0; i < 100 && animation.getComposition() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return animation;
    }

    @Test
    public void animationPlaysOrHoldsAt60PercentAndATouchCloses() throws Exception {
        OverlayGuideActivity playing = Robolectric.setupActivity(OverlayGuideActivity.class);
        assertEquals("Jalmezo", ((TextView) playing.findViewById(R.id.app_name)).getText().toString());
        assertEquals(playing.getString(R.string.draw_overlay_window_hint),
                ((TextView) playing.findViewById(R.id.description)).getText().toString());
        // A progress of 1 within 0.02 means the playing animation ran to its end.
        assertEquals(1f, loadedAnimation(playing).getProgress(), 0.02f);

        // The scale is set to 0 before the second guide is created, so that guide holds still
        // instead of playing.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        OverlayGuideActivity held = Robolectric.setupActivity(OverlayGuideActivity.class);
        LottieAnimationView animation = loadedAnimation(held);
        assertFalse(animation.isAnimating());
        assertEquals(0.6f, animation.getProgress(), 0.02f);

        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN alone, with no ACTION_UP, is enough to finish the guide.
        held.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(held.isFinishing());
    }
}
