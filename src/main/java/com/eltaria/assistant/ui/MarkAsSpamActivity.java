/*
 * Lets the user type a tag for the current call and submit or cancel it. The keyboard is opened on
 * the input field as soon as the screen appears. An empty tag shows a centred toast and keeps the
 * screen open. A non-empty tag is sent either as a report of the current call through the ad
 * loader or as a spam mark carrying the tag, depending on the full-screen ad config, and then the
 * activity closes.
 */
package com.eltaria.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eltaria.assistant.R;
import com.eltaria.assistant.core.CallAssistant;
import com.eltaria.assistant.core.CallAssistantConfig;

public class MarkAsSpamActivity extends Activity {

    private EditText inputField;
    private CallAssistantConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acb_phone_call_alert_mark_as_spam);

        config = CallAssistant.getInstance().getConfig();

        setupInput();
        setupButtons();
    }

    private void setupInput() {
        inputField = (EditText) findViewById(R.id.edit_text);

        // Resizing the window keeps the buttons visible above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard even though focus was set in code and not by a user tap.
        imm.showSoftInput(inputField, InputMethodManager.SHOW_FORCED);
    }

    private void setupButtons() {
        // Bind click event
        findViewById(R.id.spam_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.send_tag_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = inputField.getText().toString();
                if (TextUtils.isEmpty(tag)) {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.acb_phone_mark_as_spam_empty_toast, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // When reporting is enabled, the typed tag is not passed on; only the current
                    // call is reported.
                    if (config.getFullScreenAd().isReportEnabled()) {
                        config.getAdLoader().report(CallAssistant.getInstance().getCurrentCall());
                    } else {
                        CallAssistant.getInstance().markAsSpam(tag);
                    }

                    finish();
                }
            }
        });
    }
}
