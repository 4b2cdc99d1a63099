package com.calbefen.notification;

import java.io.Serializable;

/**
 * An SMS to alert the user of: sender's number, text and when it came.
 */
public class SmsAlertInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String address;
    public final String content;
    public final long time;

    public SmsAlertInfo(String address, String content, long time) {
        this.address = address;
        this.content = content;
        this.time = time;
    }
}
