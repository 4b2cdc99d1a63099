package com.bravoria.notification;

import android.graphics.Bitmap;

/**
 * The messages of one WhatsApp chat (type 2), named by the notifications' title, with the chat's
 * picture when the notifications carry one.
 */
public class WhatsAppGroup extends MessageGroup {

    public Bitmap avatar;

    public WhatsAppGroup(String address) {
        super(2, address);
    }
}
