/*
 * Inflates the after-call alert into itself, fills in the call's number and duration, and
 * registers its ad slot with the shared ad loader, so the loader's next show lands there. Each
 * dismissal is logged with its reason.
 */
package com.eltaria.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltaria.assistant.R;
import com.eltaria.assistant.core.CallAssistant;
import com.eltaria.assistant.ui.CallIdleAlertActivity.CallData;
import com.eltaria.assistant.ui.ad.AdLoader;
import com.tormerio.app.analytics.Analytics;

/**
 * The assistant's after-call alert: the call's number and duration, an ad slot and a close control.
 */
public class DefaultCallIdleAlertView extends CallIdleAlertView {

    private final ViewGroup adContainer;

    public DefaultCallIdleAlertView(Context context, CallData callData) {
        super(context);
        // With attachToRoot true this view becomes the layout's parent, so the findViewById calls
        // below search it; the duration is shown in whole seconds, e.g. 125000 ms becomes 125 and
        // prints as 02:05.
        LayoutInflater.from(context).inflate(R.layout.assistant_call_idle_alert, this, true);

        ((TextView) findViewById(R.id.alert_number)).setText(callData.number);
        ((TextView) findViewById(R.id.alert_duration)).setText(context.getString(R.string.assistant_call_duration,
                DateUtils.formatElapsedTime(callData.durationMillis / DateUtils.SECOND_IN_MILLIS)));
        findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(DismissReason.CLOSE);
            }
        });

        adContainer = (ViewGroup) findViewById(R.id.alert_ad_container);
        adLoader().setAdContainer(adContainer);
    }

    @Override
    public void onShown() {
        Analytics.logEvent("CallAssistant_Alert_Shown");
    }

    @Override
    public void onDismiss(DismissReason reason) {
        Analytics.logEvent("CallAssistant_Alert_Dismissed", "reason", reason.name());
        // On destroy the activity is already going away, so only the ad slot is released; back or
        // close instead finish the hosting activity, which later calls this again with
        // ACTIVITY_DESTROY.
        if (reason == DismissReason.ACTIVITY_DESTROY) {
            adLoader().removeAdContainer(adContainer);
        } else {
            ((Activity) getContext()).finish();
        }
    }

    private AdLoader adLoader() {
        return CallAssistant.getInstance().getConfig().getAdLoader();
    }
}
