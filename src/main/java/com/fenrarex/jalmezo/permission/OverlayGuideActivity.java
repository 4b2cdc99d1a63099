/*
 * Small tip window that shows the app icon and name, a hint about drawing over other apps, and a
 * Lottie animation; any touch closes it. onCreate sets the layout, clears the container
 * background, sizes the window to full width and content height, and then fills the views through
 * initViews.
 */
package com.fenrarex.jalmezo.permission;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenrarex.jalmezo.R;
import com.fenrarex.jalmezo.notification.NotificationAccess;

public class OverlayGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acb_phone_notification_usage_access_center_tip);

        View v = findViewById(R.id.container_view);

        if (v != null) {
            // Clears the layout's container background so that none is drawn behind the tip.
            v.setBackgroundDrawable(null);
        }

        Window window = getWindow();
        // Full width, height of the content, centred vertically.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);

        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity finishes it, so tapping the tip dismisses it.
        finish();
        return super.onTouchEvent(event);
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.app_icon)).setImageResource(R.mipmap.ic_launcher);
        ((TextView) findViewById(R.id.app_name)).setText(R.string.app_name);
        setDescription(getString(R.string.draw_overlay_window_hint));

        LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottie_anim);

        // Loops the animation when NotificationAccess allows it; otherwise it shows one still
        // frame at 60% progress.
        if (NotificationAccess.shouldPlayAnimation()) {
            lottieAnimationView.playAnimation();
            lottieAnimationView.loop(true);
        } else {
            lottieAnimationView.setProgress(0.6f);
        }
    }

    private void setDescription(String desc) {
        ((TextView) findViewById(R.id.description)).setText(desc);
    }
}
