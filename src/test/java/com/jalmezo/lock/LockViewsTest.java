/*
 * Tests lock screen views under native graphics. It covers ChargingQuantityView's percent text
 * with a differently sized sign, FlashButton's sweeping highlight and how a press stops it, and
 * ViewPagerFixed swallowing an IllegalArgumentException during a drag. The flash test pauses the
 * choreographer and steps the main looper in 16 ms frames, so the animation moves only as the test
 * advances the clock.
 */
package com.jalmezo.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalmezo.lock.lockscreen.chargingscreen.view.ChargingQuantityView;
import com.jalmezo.lock.lockscreen.chargingscreen.view.FlashButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockViewsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void quantityShowsThePercentWithA48DpSign() {
        ChargingQuantityView view = new ChargingQuantityView(activity, Robolectric.buildAttributeSet().build());
        // One, two and three digits. The span must start at length - 1, as at 2 in "42%", so it
        // covers only the sign.
        for (int value : new int[]{7, 42, 100}) {
            view.setTextValue(value);
            Spanned text = (Spanned) view.getText();
            assertEquals(value + "%", text.toString());
            AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
            assertEquals(1, spans.length);
            assertEquals(text.length() - 1, text.getSpanStart(spans[0]));
            // 48 with getDip true means 48 dp, not pixels.
            assertEquals(48, spans[0].getSize());
            assertTrue(spans[0].getDip());
        }
    }

    /** Whether any frame of the next 450 ms shows white on the black button. */
    private static boolean flashes(View button) {
        // The bitmap takes the button's size, so the button must already be laid out. A zero size
        // would make createBitmap throw.
        boolean seen = false;
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        // 29 frames at 0, 16, ..., 448 ms. Each frame is cleared, redrawn and scanned along the
        // middle row, and any pure white pixel counts.
        for (int ms = 0; ms < 450; ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            bitmap.eraseColor(Color.TRANSPARENT);
            button.draw(new Canvas(bitmap));
            for (int x = 0; x < bitmap.getWidth(); x++) {
                seen |= bitmap.getPixel(x, bitmap.getHeight() / 2) == Color.WHITE;
            }
        }
        return seen;
    }

    /** The flash sweeps in the first 450 ms of each 1450 ms cycle; a press clears it from the next. */
    @Test
    public void flashSweepsAndIsClearedWhilePressed() {
        // While paused, frame callbacks run only as idleFor advances the looper clock, so the
        // sweep is stepped frame by frame.
        ShadowChoreographer.setPaused(true);
        FlashButton button = new FlashButton(activity, Robolectric.buildAttributeSet().build());
        // A black background means any white pixel can only come from the flash.
        button.setBackgroundColor(Color.BLACK);
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 60);
        button.startFlash();
        assertTrue(flashes(button));

        long now = SystemClock.uptimeMillis();
        // A DOWN with no UP leaves the button pressed. The check before took 29 × 16 = 464 ms, and
        // with 1000 more the clock stands at 1464 ms. That is just past the 1450 ms cycle, so the
        // next check covers where the following sweep would run.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(flashes(button));
    }

    /** A page listener stands for the platform's throw inside ViewPager's drag handling. */
    @Test
    public void pagerSwallowsAnIllegalArgumentWhileDragged() {
        ViewPagerFixed pager = new ViewPagerFixed(activity);
        // Two pages, each a plain View added to the container and returned as its own key object.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        // Sizes the pager to 200 by 200, and the idle then lays it out with its pages.
        activity.setContentView(pager, new ViewGroup.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // This listener's throw stands in for the platform's throw during drag handling.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                throw new IllegalArgumentException("pointerIndex out of range");
            }
        });
        long now = SystemClock.uptimeMillis();
        // DOWN at x 150, then MOVE to x 20, a 130 px drag left, past the touch slop. The pager
        // starts dragging and calls onPageScrolled, which throws. The assertion expects false back
        // rather than the exception.
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 100, 0));
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 20, 100, 0)));
    }
}
