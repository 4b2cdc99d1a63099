package com.eltaria.assistant.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.eltaria.assistant.core.CallAssistant;
import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.eltaria.assistant.ui.CallIdleAlertActivity.CallData;
import com.tormerio.app.framework.HSApplication;

/**
 * Shows the after-call alert for a call. It may be run from any thread (the phone-state listeners);
 * the call becomes the assistant's current call and the alert starts on the main thread.
 */
public class ShowAlertTask {

    public static final String KEY_CALL_DATA = "KEY_CALL_DATA";

    public void execute(final CallData callData) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallAssistant.getInstance().setCurrentCall(callData);

                Context context = HSApplication.getAppContext();
                Intent intent = new Intent(context, CallIdleAlertActivity.class);
                intent.putExtra(KEY_CALL_DATA, callData);
                // Started from the application context, outside any task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
