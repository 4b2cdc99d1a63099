package com.bravoria.call.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravoria.call.R;
import com.bravoria.call.module.CallIdleAlertFactory;

/**
 * The after-call alert: the call's kind, number and duration, and a close control.
 */
public class CallFinishedView extends CallIdleAlertView {

    public CallFinishedView(Context context, int type, String number, long duration) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.acb_call_idle_alert, this);
        showNumber(this, number);
        int typeText = type == CallIdleAlertFactory.TYPE_OUTGOING ? R.string.acb_call_type_outgoing
                : type == CallIdleAlertFactory.TYPE_MISSED ? R.string.acb_call_type_missed : R.string.acb_call_type_incoming;
        ((TextView) findViewById(R.id.call_alert_type)).setText(typeText);
        long seconds = duration / 1000;
        ((TextView) findViewById(R.id.call_alert_duration)).setText(
                context.getString(R.string.acb_call_duration, seconds / 60, seconds % 60));
        findViewById(R.id.call_alert_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(AlertAction.CLOSE);
            }
        });
    }

    /**
     * Shows the call's number in the layout's call_alert_number, or a word when there is none.
     */
    public static void showNumber(View root, String number) {
        TextView numberView = (TextView) root.findViewById(R.id.call_alert_number);
        if (TextUtils.isEmpty(number)) {
            numberView.setText(R.string.acb_call_unknown_number);
        } else {
            numberView.setText(number);
        }
    }

    @Override
    public void handleAction(AlertAction action) {
        switch (action) {
            case BACK:
            case CLOSE:
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            default:
                // ACTIVITY_DESTROY: the view holds nothing to release.
                break;
        }
    }

    @Override
    public void onActivityResume() {
        // Nothing runs while the alert is hidden, so nothing resumes.
    }

    @Override
    public void onActivityPause() {
    }
}
