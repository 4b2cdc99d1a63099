/*
 * Abstract base for alert content that its host activity drives, passing AlertAction values along
 * with its own resume and pause.
 */
package com.bravoria.call.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CallIdleAlertView extends FrameLayout {
    public enum AlertAction {
        BACK, HOME, RECENTS, CLOSE, CALL_BACK, MESSAGE, CLICK_AD, TOUCH_OUTSIDE, ACTIVITY_DESTROY
    }

    public CallIdleAlertView(Context context) {
        super(context);
    }
    public CallIdleAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CallIdleAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Of these values, CallIdleAlertActivity sends only BACK, on a back press, and
     * ACTIVITY_DESTROY, from onDestroy.
     */
    public abstract void handleAction(AlertAction action);
    public abstract void onActivityResume();
    public abstract void onActivityPause();
}
