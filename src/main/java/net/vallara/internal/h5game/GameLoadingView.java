/*
 * A full-screen loading page inflated from its own layout. At construction the icon, title,
 * loading text and progress bar start invisible, with the icon 500 px higher, so
 * startLoadingAnimation can fade them in over 300 ms and drop the icon into place. After that it
 * fills the progress bar over the given duration. setIconImage replaces the icon with a copy whose
 * corners are rounded.
 */
package net.vallara.internal.h5game;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.vallara.h5game.R;

public class GameLoadingView extends ConstraintLayout {

    /**
     * The one- and two-argument constructors chain to the three-argument one, so initViews runs
     * exactly once for each.
     */
    public GameLoadingView(Context context) {
        this(context, null, 0);
    }

    public GameLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_loading_full_screen_view, this);
        ImageView iconView = getIconView();
        // These start values must match the "from" values in startLoadingAnimation (alpha 0,
        // translationY -500), or the views jump when the animation starts.
        iconView.setAlpha(0f);
        iconView.setTranslationY(-500);

        TextView titleView = getTitleView();
        titleView.setAlpha(0);
        titleView.setText(R.string.game_activity_loading_description);

        TextView loadingTextView = getLoadingTextView();
        loadingTextView.setAlpha(0);
        loadingTextView.setText(R.string.game_activity_loading);

        ProgressBar progressBar = getProgressBar();
        progressBar.setAlpha(0);
    }

    private ImageView getIconView() {
        return (ImageView) findViewById(R.id.game_loading_page_icon);
    }

    private TextView getTitleView() {
        return (TextView) findViewById(R.id.game_loading_page_title);
    }

    private TextView getLoadingTextView() {
        return (TextView) findViewById(R.id.game_loading_page_loading_text);
    }

    private ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.game_loading_page_loading_pb);
    }

    /**
     * Scales the source to width x height and clips it to a rectangle whose corners have radius
     * cornerRadius, in pixels. A 200x100 source drawn into 100x100 is scaled 0.5 by 1.0. A source of zero
     * width or height makes the scale infinite.
     */
    public Bitmap createRoundedBitmap(Bitmap sourceBitmap, int width, int height, int cornerRadius) {
        Matrix matrix = new Matrix();
        matrix.setScale(width * 1.0f / sourceBitmap.getWidth(), height * 1.0f / sourceBitmap.getHeight());
        // CLAMP repeats the edge pixels if the scaled source is smaller than the target; with the
        // exact scale above, the source covers the target exactly.
        BitmapShader bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = new RectF(0, 0, width, height);
        // Only the rounded rectangle is painted, so the corners stay transparent in the new
        // ARGB_8888 bitmap.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        return bitmap;
    }

    /**
     * Fades the four views in together over 300 ms and then fills the bar over duration, so the
     * whole run takes 300 + duration ms; 3000 gives 3300.
     */
    public void startLoadingAnimation(long duration) {
        long fadeInDuration = 300;
        ObjectAnimator iconAnimator = ObjectAnimator.ofPropertyValuesHolder(getIconView(),
                PropertyValuesHolder.ofFloat("alpha", 0, 1),
                PropertyValuesHolder.ofFloat("translationY", -500, 0));
        iconAnimator.setDuration(fadeInDuration);
        iconAnimator.start();

        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(getTitleView(), "alpha", 0, 1);
        titleAnimator.setDuration(fadeInDuration);
        titleAnimator.start();

        ProgressBar progressBar = getProgressBar();
        ObjectAnimator progressBarAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 0, 1);
        progressBarAnimator.setDuration(fadeInDuration);
        progressBarAnimator.start();


        ObjectAnimator loadingTextAnimator = ObjectAnimator.ofFloat(getLoadingTextView(), "alpha", 0, 1);
        loadingTextAnimator.setDuration(fadeInDuration);
        loadingTextAnimator.start();

        // A maximum of 10000 makes the fill smooth, and full secondary progress draws the whole
        // track behind the primary bar.
        progressBar.setMax(10000);
        progressBar.setIndeterminate(false);
        progressBar.setSecondaryProgress(10000);

        // The start delay equals the fade-in, so the bar fills only after it has become visible.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        animator.setDuration(duration);
        animator.setStartDelay(fadeInDuration);
        animator.start();
    }

    public void setIconImage(Bitmap bitmap) {
        // Keeps the source's own size, so only the 10 px corners change and the scale is 1 by 1.
        bitmap = createRoundedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 10);
        getIconView().setImageBitmap(bitmap);
    }
}
