/*
 * Shows a battery percent as text with a smaller percent sign and colors the glyphs in two colors,
 * split at a horizontal line set by the charge. setTextValue stores the percent and a progress
 * fraction and rebuilds the text; if the animator field holds a running animation, it waits for
 * that animation to end. onDraw paints the text into an offscreen layer and tints it with two
 * SRC_IN rectangles: topColor above the line and bottomColor below it.
 */
package com.jalmezo.lock.lockscreen.chargingscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.jalmezo.lock.TypefacedTextView;

public class ChargingQuantityView extends TypefacedTextView {

    private Paint            paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC_IN keeps a rectangle's color only where the text already drew pixels, so only the glyphs
     * are recolored.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private int   topColor    = Color.WHITE;
    private int   bottomColor = Color.WHITE;
    /**
     * Equals value / 99, so 99 gives exactly 1 and 100 gives about 1.01.
     */
    private float progress;
    private int   percent;

    private ValueAnimator animator;

    public ChargingQuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void setColors(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;

        invalidate();
    }

    public void setTextValue(final int value) {
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            // The old listeners are replaced by one that applies this value when the running
            // animation ends, so the new value shows only then.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    progress = value / 99.0f;
                    percent = value;

                    updateText();
                    animator.removeAllListeners();
                }
            });
        } else {
            progress = value / 99.0f;
            percent = value;
            updateText();
        }
    }

    private void updateText() {
        String valueString = String.valueOf(percent);
        String percentString = "%";
        SpannableString spannableString = new SpannableString(valueString + percentString);
        // The true flag makes 48 a dip size. For 57 the text is "57%" and the span covers index 2
        // to 3.
        spannableString.setSpan(new AbsoluteSizeSpan(48, true), valueString.length(), valueString.length() + percentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
        } else {
            // Ascent is negative, so baseLine is the top of the glyphs. Example: baseline 100,
            // ascent -80 and descent 20 give baseLine 20, fontHeight 40 and currentHeight 100. The
            // split then lies at (100 - 40) * (1 - p) + 40: 100 at p 0, 70 at p 0.5, 40 at p 1.
            float baseLine = (getBaseline() + getPaint().getFontMetrics().ascent);
            float fontHeight = getPaint().getFontMetrics().descent + baseLine;
            float currentHeight = getBaseline();

            // Outside 1 to 99 the split becomes height * (1 - progress). At 0 the whole view is
            // topColor. At 100 progress is just over 1, so the line sits above the top and
            // everything is bottomColor.
            if (percent <= 0 || percent >= 100) {
                fontHeight = 0;
                currentHeight = getHeight();
            }

            // Tint the text in two colors, split at the height matching the progress
            int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.onDraw(canvas);
            paint.setXfermode(xfermode);

            paint.setColor(topColor);
            canvas.drawRect(0, 0, getWidth(), (currentHeight - fontHeight) * (1 - progress) + fontHeight, paint);
            paint.setColor(bottomColor);
            canvas.drawRect(0, (currentHeight - fontHeight) * (1 - progress) + fontHeight, getWidth(), getHeight(), paint);
            // Cleared so the shared paint draws normally on the next frame.
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
    }

    private void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }
}
