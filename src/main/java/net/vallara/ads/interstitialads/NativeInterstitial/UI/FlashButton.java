/*
 * Button that sweeps a light bitmap from left to right across itself, repeating on a timer.
 * onSizeChanged scales the bitmap to the button height and computes the start offset and travel
 * distance. Each run animates a fraction from 0 to 1 that moves offsetX and redraws, and onDraw
 * paints the bitmap at that offset. startFlashing schedules the first run after one second; each
 * end schedules the next run after repeatDelay until the count is used up. stopFlashing or
 * detaching from the window cancels the current run and any pending restart.
 */
package net.vallara.ads.interstitialads.NativeInterstitial.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import net.vallara.ads.R;
import com.tormerio.commons.utils.Logger;

public class FlashButton extends AppCompatButton {
    private Bitmap lightBitmap;
    private float offsetX;
    private float scale;
    private ValueAnimator flashAnimator;
    private float travelDistance;
    private float buttonWidth;
    private float buttonHeight;
    private int repeatCount;
    private long repeatDelay;
    private int repeatCounter;
    private boolean running;
    private Handler handler = new Handler();
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            runFlashAnimation();
        }
    };

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
    }

    private void runFlashAnimation() {
        // Prevents a second run from starting while one is still sweeping.
        if (running) {
            return;
        }
        running = true;
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        flashAnimator = ValueAnimator.ofFloat(0, 1);

        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (null == lightBitmap) {
                    return;
                }
                // Goes from just off the left edge (fraction 0) to buttonWidth (fraction 1), e.g.
                // scaled bitmap width 25 on a 624-wide button: -25 rising to 599.
                offsetX = -scale * lightBitmap.getWidth() + travelDistance * valueAnimator.getAnimatedFraction();
                invalidate();
            }
        });

        flashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                flashAnimator = null;
                // A negative repeat count means flashing repeats indefinitely
                if (repeatCount >= 0) {
                    repeatCounter++;
                    // The count includes the first run, so repeatCount 3 gives three sweeps and 0
                    // still gives one.
                    if (repeatCounter >= repeatCount) {
                        return;
                    }
                }
                handler.postDelayed(restartRunnable, repeatDelay);
            }
        });

        // Duration scales with width: 624px takes 550ms and 312px takes 275ms, keeping sweep speed
        // constant.
        flashAnimator.setDuration((long) (550 * buttonWidth / 624)).setInterpolator(PathInterpolatorCompat.create(0.57f, 0.02f, 0.72f, .83f));
        flashAnimator.start();
    }

    public void stopFlashing() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
            flashAnimator = null;
        }
        running = false;
        repeatCounter = 0;
        // Cancelling an animator also fires onAnimationEnd, which can bump the counter and post a
        // restart; resetting the counter and removing callbacks afterwards undoes both.
        handler.removeCallbacks(restartRunnable);
    }

    public void startFlashing(int repeatCount, long repeatDelay) {
        this.repeatCount = repeatCount;
        this.repeatDelay = repeatDelay;
        // Does not reset repeatCounter; only stopFlashing does, so call it before starting a new
        // sequence.
        handler.postDelayed(restartRunnable, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("flashTest", "onDetachedFromWindow");
        stopFlashing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        // Scale first, then translate, so offsetX is in button pixels rather than bitmap pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, 0);
        canvas.drawBitmap(lightBitmap, matrix, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }
        buttonWidth = getMeasuredWidth();
        buttonHeight = getMeasuredHeight();
        if (lightBitmap == null) {
            lightBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.light)).getBitmap();
        }
        // Bitmap height maps to button height, e.g. a 200px-high bitmap on a 100px button gives
        // scale 0.5.
        scale = buttonHeight / (lightBitmap.getHeight());
        offsetX = -scale * lightBitmap.getWidth();
        // Equals buttonWidth plus the scaled bitmap width, so the sweep ends with the bitmap fully
        // past the right edge.
        travelDistance = buttonWidth - offsetX;
    }
}
