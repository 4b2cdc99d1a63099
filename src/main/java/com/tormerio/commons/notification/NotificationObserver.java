package com.tormerio.commons.notification;

import com.tormerio.commons.utils.DataBundle;

/**
 * Hears the notifications it was added for in NotificationCenter.
 */
public interface NotificationObserver {
    void onReceive(String name, DataBundle bundle);
}
