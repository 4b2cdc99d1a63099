package com.fenrarex.jalmezo.util;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fenrarex.jalmezo.R;

/**
 * Window and action bar set-up shared by the app's screens.
 */
public class ActivityHelper {

    /**
     * A 32-bit window, so gradients and translucent art draw without banding.
     */
    public static void handleAttachedToWindow(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Sets the action bar's title in that colour over that background colour, with the up arrow
     * in the title's colour when asked.
     */
    public static void setupToolbar(AppCompatActivity activity, String title, int titleColor, int backgroundColor,
                                    boolean showUp) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        SpannableString coloredTitle = new SpannableString(title);
        coloredTitle.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(coloredTitle);
        actionBar.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        actionBar.setDisplayHomeAsUpEnabled(showUp);
        if (showUp) {
            Drawable upArrow = DrawableCompat.wrap(AppCompatResources.getDrawable(activity, R.drawable.abc_ic_ab_back_material)).mutate();
            DrawableCompat.setTint(upArrow, titleColor);
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    /**
     * The status bar takes the app's dark primary colour.
     */
    public static void applyWindowStyle(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
