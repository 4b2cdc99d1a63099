/*
 * Robolectric tests for the native interstitial UI helpers: the name lookups of
 * NativeInterstitialEffect and NativeInterstitialStyle and their fallbacks, NativeTextView fitting
 * maxLines to its laid-out height on first draw, and FlashButton's sweep count once its animation
 * runs out on the idled main looper. layOut gives a view exact sizes so it can draw and animate
 * without a window. FlashButton's fields "running", "lightBitmap" and "repeatCounter" are read by
 * reflection, so renaming any of them breaks these tests.
 */
package net.vallara.ads.interstitialads.NativeInterstitial.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import net.vallara.ads.interstitialads.NativeInterstitial.UI.NativeInterstitialViewFactory.NativeInterstitialEffect;
import net.vallara.ads.interstitialads.NativeInterstitial.UI.NativeInterstitialViewFactory.NativeInterstitialStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialUiTest {

    @Test
    public void effectAndStyleNamesFallBack() {
        assertEquals(NativeInterstitialEffect.EFFECT_LAND, NativeInterstitialEffect.fromName("LAND"));
        // A name with no effect of its own, such as "zoom", and null both fall back to
        // EFFECT_NORMAL.
        assertEquals(NativeInterstitialEffect.EFFECT_NORMAL, NativeInterstitialEffect.fromName("zoom"));
        assertEquals(NativeInterstitialEffect.EFFECT_NORMAL, NativeInterstitialEffect.fromName(null));

        // The second argument selects the layout, so one name can give different styles: "light"
        // under layout 1 resolves to LIGHT_GREEN.
        assertEquals(NativeInterstitialStyle.LIGHT_GREEN, NativeInterstitialStyle.fromName("light", 1));
        assertEquals(NativeInterstitialStyle.DARK, NativeInterstitialStyle.fromName("Dark", 0));
        // An option the layout lacks gives the layout's first style, an unknown layout LIGHT.
        assertEquals(NativeInterstitialStyle.DARK, NativeInterstitialStyle.fromName("dark", 7));
        // A name that is no style at all, and null, give LIGHT as well.
        assertEquals(NativeInterstitialStyle.LIGHT, NativeInterstitialStyle.fromName("grid", 1));
        assertEquals(NativeInterstitialStyle.LIGHT, NativeInterstitialStyle.fromName(null, 0));
    }

    private static void layOut(View view, int width, int height) {
        // EXACTLY specs force the given width and height, so the view's size is fixed before it
        // draws.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void textFitsWholeLinesToItsHeightOnFirstDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeTextView text = new NativeTextView(activity);
        text.setText("A body long enough to wrap over several lines of the view");
        int lineHeight = text.getLineHeight();
        // A height of three and a half lines fits 3 whole lines, so the first draw sets maxLines
        // to 3 and the half line is dropped.
        layOut(text, 300, lineHeight * 3 + lineHeight / 2);
        text.draw(new Canvas(Bitmap.createBitmap(300, lineHeight * 4, Bitmap.Config.ARGB_8888)));
        assertEquals(3, text.getMaxLines());

        NativeTextView empty = new NativeTextView(activity);
        // A height of 0 fits no line, so maxLines becomes 0.
        layOut(empty, 300, 0);
        empty.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(0, empty.getMaxLines());
    }

    private static int sweeps(int repeatCount) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlashButton button = new FlashButton(activity, null);
        activity.setContentView(button);
        layOut(button, 624, 100);
        button.startFlashing(repeatCount, 100);
        // Idling the main looper for ten simulated seconds lets a finite number of sweeps run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Only a non-negative count has to have stopped running, because a negative count keeps
        // flashing.
        assertFalse(repeatCount >= 0 && (Boolean) ReflectionHelpers.getField(button, "running"));
        assertNotNull(ReflectionHelpers.getField(button, "lightBitmap"));
        return ReflectionHelpers.getField(button, "repeatCounter");
    }

    @Test
    public void flashingRepeatsItsCountAtLeastOnce() {
        // A count of 0 still sweeps once, so the counter reads 1; counts of 1 and 3 read as given.
        assertEquals(1, sweeps(0));
        assertEquals(1, sweeps(1));
        assertEquals(3, sweeps(3));
        // A negative count never stops: the counter is not kept.
        assertEquals(0, sweeps(-1));
    }
}
