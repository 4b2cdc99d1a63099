package com.bravoria.notification;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one sender, shown together: type 1 SMS, type 2 WhatsApp.
 */
public class MessageGroup {

    public final int type;
    public final String address;
    public final List<StatusNotification> sources = new ArrayList<>();

    public MessageGroup(int type, String address) {
        this.type = type;
        this.address = address;
    }
}
