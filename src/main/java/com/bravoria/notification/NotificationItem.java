package com.bravoria.notification;

/**
 * One message of an alert's list: its text and when it came.
 */
public abstract class NotificationItem {

    public String content = "";
    public long time;
}
