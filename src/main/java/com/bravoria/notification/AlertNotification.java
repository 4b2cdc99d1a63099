package com.bravoria.notification;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * An incoming SMS: the sender's number and the text, joined from all its parts. It has no
 * notification of its own.
 */
public class AlertNotification extends StatusNotification {

    public String phoneNumber;

    /** Parses the SMS_RECEIVED extras (pdus, format) of the intent. */
    public AlertNotification(Intent intent) {
        super(null);
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null) {
                phoneNumber = message.getDisplayOriginatingAddress();
                body.append(message.getDisplayMessageBody());
                time = message.getTimestampMillis();
            }
        }
        content = body.toString();
    }

    public AlertNotification(String phoneNumber, String content, long time) {
        super(null);
        this.phoneNumber = phoneNumber;
        this.content = content;
        this.time = time;
    }

    /** True when the intent held no message. */
    public boolean shouldFinish() {
        return phoneNumber == null;
    }
}
