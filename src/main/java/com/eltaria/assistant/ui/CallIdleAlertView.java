package com.eltaria.assistant.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view CallIdleAlertActivity shows for a call. The activity calls onShown on each resume, and
 * onDismiss with BACK on back press and ACTIVITY_DESTROY from onDestroy.
 */
public abstract class CallIdleAlertView extends FrameLayout {

    public enum DismissReason {
        BACK, CLOSE, ACTIVITY_DESTROY
    }

    public CallIdleAlertView(Context context) {
        super(context);
    }

    public abstract void onShown();

    public abstract void onDismiss(DismissReason reason);
}
