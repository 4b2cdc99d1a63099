/*
 * Draws the incoming-call screen as a full-screen system overlay above other apps and the lock
 * screen. show inflates the layout, fills in the number, wires the answer control to
 * AcceptCallActivity and adds the view to the WindowManager. Only when that add succeeds does it
 * register with CallService, whose stop later calls dismiss. dismiss removes the view once and
 * does nothing when none is shown.
 */
package com.bravoria.call.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravoria.call.CallService;
import com.bravoria.call.R;
import com.bravoria.call.activity.AcceptCallActivity;
import com.tormerio.commons.utils.Logger;

/**
 * The incoming-call window: an overlay over every screen with the caller's number and an answer
 * control that opens AcceptCallActivity.
 */
public class CallWindow {

    private static final String TAG = CallWindow.class.getSimpleName();

    private final Context context;
    private final WindowManager windowManager;
    /**
     * The view currently added to the window manager, or null when none is, so dismiss knows
     * whether there is anything to remove.
     */
    private View view;

    public CallWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(String number) {
        // Inflated without a parent, because the window manager becomes its parent.
        view = LayoutInflater.from(context).inflate(R.layout.acb_call_window, null);
        ((TextView) view.findViewById(R.id.call_window_number)).setText(number);
        view.findViewById(R.id.call_window_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AcceptCallActivity.class);
                // Needed because the context may not be an activity, and starting an activity from
                // a non-activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // From API 26 apps may add overlays only as TYPE_APPLICATION_OVERLAY; TYPE_PHONE covers
        // older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(view, params);
            // Registering only after addView succeeds means CallService never holds a window that
            // the system refused.
            CallService.getInstance().onShown(this);
        } catch (RuntimeException e) {
            // Without the overlay permission the system refuses the window.
            Logger.e(TAG, "call window not shown: " + e);
            view = null;
        }
    }

    public void dismiss() {
        if (view != null) {
            windowManager.removeView(view);
            view = null;
        }
    }
}
