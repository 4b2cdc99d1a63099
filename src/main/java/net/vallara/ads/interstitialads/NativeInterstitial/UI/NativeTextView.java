/*
 * Text view that, on its first draw, limits its line count to the whole lines that fit its
 * measured height. Any exception thrown while drawing is logged to analytics instead of
 * propagating.
 */
package net.vallara.ads.interstitialads.NativeInterstitial.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormerio.app.analytics.Analytics;

public class NativeTextView extends TextView {
    private boolean linesComputed = false;

    public NativeTextView(Context context) {
        super(context);
    }

    public NativeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int fitLinesToHeight() {
        int lineHeight = getLineHeight();
        int height = getMeasuredHeight();
        // Integer division drops partial lines, e.g. height 100 and line height 30 give 3 lines.
        int lines = height / lineHeight;
        setLines(lines);
        return lines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stays -1 in the logged event when the lines were computed on an earlier draw.
        int lines = -1;
        try {
            if (!linesComputed) {
                lines = fitLinesToHeight();
                // Set only after fitting succeeds, so a failed attempt is retried on the next
                // draw.
                linesComputed = true;
            }
            super.onDraw(canvas);
        } catch (Exception e) {
            Analytics.logEvent("HSInterstitial_Error", "TextViewDraw", String.valueOf(lines) + " : " + getText());
        }
    }
}
