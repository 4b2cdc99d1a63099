/*
 * Draws a button that plays a light flash sweeping left to right across itself. startFlash runs a
 * repeating 1450 ms animator whose first 450 ms move offsetX. onDraw draws the flash bitmap at
 * that offset in a layer, then paints a white overlay of the button's size over it with the
 * current xfermode: SRC_IN shows the flash shape in white, and CLEAR erases it. Nothing flashes
 * until onSizeChanged has built the overlay and scaled the flash to the button height. Touch state
 * chooses the mode at each repeat.
 */
package com.jalmezo.lock.lockscreen.chargingscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.jalmezo.lock.R;
import com.superapps.util.BitmapUtils;

public class FlashButton extends AppCompatButton {

    private Paint              paint;
    private Bitmap             flashBitmap;
    private Bitmap             overlay;
    private PorterDuffXfermode xfermode;
    /**
     * Counts repeats after the first run, so 5 gives 6 cycles or 8700 ms in total. A change only
     * affects later startFlash calls.
     */
    private int   repeatCount = 5;
    private float offsetX;
    private float sweepWidth;
    private boolean running = false;
    private boolean pressed = false;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        flashBitmap = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.button_flash));
        // The flash starts just left of the view, so it is hidden before the first sweep.
        offsetX = -flashBitmap.getWidth();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
    }

    public void startFlash() {
        // running blocks a second, overlapping animation until onAnimationEnd clears it.
        if (!running) {
            running = true;

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The sweep takes the first 450 ms of each 1450 ms cycle
                    if (animation.getAnimatedFraction() < 450 / 1450f) {
                        // The fraction is scaled so the sweep covers sweepWidth in 450 ms.
                        // Example: a flash 40 wide on a button 200 wide gives sweepWidth 280, and
                        // offsetX moves from -40 to about 240, past the right edge. It stays there
                        // for the rest of the cycle because later frames are skipped.
                        offsetX = -flashBitmap.getWidth() + sweepWidth * animation.getAnimatedFraction() * (1450f / 450);
                        invalidate();
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    if (!running) {
                        animation.cancel();
                    } else {
                        // Pressed state is read only here, so a press changes the flash from the
                        // next cycle on. CLEAR empties the layer, so no flash is drawn while
                        // pressed.
                        xfermode = new PorterDuffXfermode(pressed ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A later startFlash plays the flash again.
                    running = false;
                }
            });
            animator.setRepeatCount(repeatCount);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setDuration(1450).setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            float scale = (float) h / flashBitmap.getHeight();
            // An enlargement of more than ten times is skipped. The overlay then stays null and
            // onDraw adds no flash.
            if (scale > 10) {
                return;
            } else {
                // Keeps the aspect ratio: a 30 by 60 flash on a button 120 high gives scale 2 and
                // a 60 by 120 bitmap.
                flashBitmap = scaleBitmap(flashBitmap, (int) (scale * flashBitmap.getWidth()), h);
                sweepWidth = flashBitmap.getWidth() * 2 + w;

                overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(overlay);
                // paint is white with no xfermode at this point, so the overlay is a solid white
                // rectangle.
                canvas.drawRect(new RectF(0, 0, w, h), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                break;
        }
        // Passing the event on keeps the normal click and press handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlay != null) {
            // The layer confines the blend to the flash and the overlay, leaving the button drawn
            // by super untouched.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(flashBitmap, offsetX, 0, paint);
            paint.setXfermode(xfermode);
            canvas.drawBitmap(overlay, 0, 0, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(layer);
        }
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        // The true filter flag smooths the resized bitmap.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
    }
}
