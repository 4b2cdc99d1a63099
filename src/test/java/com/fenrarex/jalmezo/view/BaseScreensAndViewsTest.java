/*
 * Tests shared screen and view pieces: BaseSettingsActivity through a minimal subclass,
 * FixedRatioLayout's height cap and the two TypefacedTextView classes. Those two take the same
 * attributes and should measure alike. Graphics run native only for the up-arrow test, whose
 * pixels are read back.
 */
package com.fenrarex.jalmezo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.jalmezo.R;
import com.fenrarex.jalmezo.base.BaseSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensAndViewsTest {

    /** A settings screen as a subclass would make one. */
    public static class SettingsScreen extends BaseSettingsActivity {
        /**
         * The base activity takes its content layout and title from these two hooks. Using the
         * contact row layout lets the test confirm the content was inflated by finding
         * contact_name.
         */
        @Override
        protected int getLayoutId() {
            return R.layout.recycler_contact_row;
        }

        @Override
        protected int getTitleResId() {
            return R.string.contact_theme;
        }
    }

    /**
     * A plain Activity serves as the context for the views built directly in these tests.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** The up arrow's bar runs through the middle of its 24 dp square, in the title's black. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsScreenHasItsTitleAndItsUpArrowCloses() {
        SettingsScreen screen = Robolectric.setupActivity(SettingsScreen.class);
        assertEquals("Contact theme", screen.getSupportActionBar().getTitle().toString());
        Drawable upArrow = ((Toolbar) screen.findViewById(R.id.action_bar)).getNavigationIcon();
        // The arrow is drawn into a 48 by 48 bitmap, and (24, 24) is the pixel at its centre.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        upArrow.setBounds(0, 0, 48, 48);
        upArrow.draw(new Canvas(bitmap));
        int middle = bitmap.getPixel(24, 24);
        // Masking with 0xFFFFFF keeps only RGB, so 0 means black. Alpha above 0x80 means the bar
        // really covers the centre pixel.
        assertEquals(0, middle & 0xFFFFFF);
        assertTrue(Color.alpha(middle) > 0x80);
        assertTrue(screen.findViewById(R.id.contact_name) != null);
        // The home item acts as the up arrow and finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fixedRatioLayoutCapsHeightAtWidthOverRatio() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspect_ratio, "1.5").build();
        FixedRatioLayout layout = new FixedRatioLayout(activity, attrs);
        layout.addView(new View(activity), new ViewGroup.LayoutParams(100, 200));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // The width of 100 over the ratio of 1.5 is 66.7, expected as 67. That caps the exact 500
        // height spec and the child's requested 200.
        assertEquals(67, layout.getMeasuredHeight());
    }

    /** Text 40 px, a 48 px top drawable, padding 8 px: one line plus drawable, both views. */
    @Test
    public void typefacedTextViewsFixTheirHeightByTheTopDrawable() {
        // Each attribute value comes from a literal or a resource reference, giving fixed pixel
        // sizes with no density scaling.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.drawableTop, "@drawable/button_flash")
                .addAttribute(android.R.attr.textSize, "40px")
                .addAttribute(android.R.attr.drawablePadding, "8px")
                .addAttribute(R.attr.typeface, "@string/proxima_nova_semibold")
                .addAttribute(R.attr.drawable_width, "48px")
                .addAttribute(R.attr.drawable_height, "48px").build();
        for (TextView view : new TextView[]{new TypefacedTextView(activity, attrs),
                new com.jalmezo.lock.TypefacedTextView(activity, attrs)}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
            // 96 = 40 (one text line) + 8 (padding) + 48 (drawable height), so no font padding is
            // added to the line.
            assertEquals(96, view.getMeasuredHeight());
            // The top drawable's bounds follow drawable_width, 48, not button_flash's own size.
            assertEquals(48, view.getCompoundDrawables()[1].getBounds().width());
        }
    }
}
