package com.eltaria.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
 * The assistant's after-call alert: the call's number and duration, the spam tag kept for the
 * number, an ad slot, and controls to mark the number as spam and to close.
 */
public class DefaultCallIdleAlertView extends CallIdleAlertView {

    private final CallData callData;
    private final ViewGroup adContainer;
    private final TextView spamTagView;

    public DefaultCallIdleAlertView(Context context, CallData callData) {
        super(context);
        this.callData = callData;
        LayoutInflater.from(context).inflate(R.layout.assistant_call_idle_alert, this, true);

        ((TextView) findViewById(R.id.alert_number)).setText(callData.number);
        ((TextView) findViewById(R.id.alert_duration)).setText(context.getString(R.string.assistant_call_duration,
                DateUtils.formatElapsedTime(callData.durationMillis / 1000)));
        spamTagView = (TextView) findViewById(R.id.alert_spam_tag);

        findViewById(R.id.alert_mark_as_spam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), MarkAsSpamActivity.class));
            }
        });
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
        // The tag may have been given on the mark-as-spam screen since the alert was last shown.
        String tag = CallAssistant.getInstance().getSpamTag(callData.number);
        spamTagView.setText(TextUtils.isEmpty(tag) ? "" : getContext().getString(R.string.assistant_spam_tag, tag));
        spamTagView.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
    }

    @Override
    public void onDismiss(DismissReason reason) {
        Analytics.logEvent("CallAssistant_Alert_Dismissed", "reason", reason.name());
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
