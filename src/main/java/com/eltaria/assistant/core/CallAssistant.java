package com.eltaria.assistant.core;

import android.text.TextUtils;

import com.eltaria.assistant.ui.CallIdleAlertActivity.CallData;
import com.tormerio.commons.preferences.Preferences;
import com.tormerio.commons.utils.Logger;

/**
 * The call assistant: its configuration, the call its alert was last shown for, and the spam tags
 * the user gave numbers.
 */
public class CallAssistant {

    private static final String TAG = "CallAssistant";
    private static final String PREFS_KEY_SPAM_TAG = "PREFS_KEY_SPAM_TAG_";

    private static final CallAssistant INSTANCE = new CallAssistant();

    private final CallAssistantConfig config = new CallAssistantConfig();
    private CallData currentCall;

    public static CallAssistant getInstance() {
        return INSTANCE;
    }

    public CallAssistantConfig getConfig() {
        return config;
    }

    public CallData getCurrentCall() {
        return currentCall;
    }

    public void setCurrentCall(CallData currentCall) {
        this.currentCall = currentCall;
    }

    /**
     * Keeps the tag for the current call's number; without a call with a number nothing is kept.
     */
    public void markAsSpam(String tag) {
        if (currentCall == null || TextUtils.isEmpty(currentCall.number)) {
            Logger.log(TAG, "No call to mark as spam");
            return;
        }
        Preferences.getDefault().putString(PREFS_KEY_SPAM_TAG + currentCall.number, tag);
        Logger.log(TAG, "Marked " + currentCall.number + " as spam: " + tag);
    }

    /**
     * The spam tag kept for the number, or null.
     */
    public String getSpamTag(String number) {
        return Preferences.getDefault().getString(PREFS_KEY_SPAM_TAG + number, null);
    }
}
