/*
 * Keeps observers per notification name in a static map guarded by the class lock. Each
 * notification is delivered later on the main looper, never inside the sending call, even when
 * that call is made on the main thread.
 */
package com.tormerio.commons.notification;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.commons.utils.DataBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process notifications by name. Observers hear them on the main thread.
 */
public class NotificationCenter {

    private static final Map<String, List<NotificationObserver>> observers = new HashMap<>();

    public static synchronized void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // Adding the same observer twice under one name keeps one entry. Under different names it
        // is kept once in each.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public static synchronized void removeObserver(NotificationObserver observer) {
        for (List<NotificationObserver> list : observers.values()) {
            // Removes the observer from every name. Lists that become empty stay in the map.
            list.remove(observer);
        }
    }

    public static void sendNotification(final String name, final DataBundle bundle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<NotificationObserver> list;
                synchronized (NotificationCenter.class) {
                    List<NotificationObserver> registered = observers.get(name);
                    // The snapshot is taken when the posted task runs, not when the notification
                    // was sent, so an observer added in between still hears it. Callbacks run
                    // outside the lock, so observers may add or remove observers while being
                    // called.
                    list = registered == null ? new ArrayList<NotificationObserver>() : new ArrayList<>(registered);
                }
                for (NotificationObserver observer : list) {
                    observer.onReceive(name, bundle);
                }
            }
        });
    }
}
