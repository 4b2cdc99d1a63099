/*
 * Plays the device around the app in Robolectric tests. It advances loopers in 100 ms steps,
 * builds the activities and services the app asked to start, and feeds the app phone events: call
 * states, SMS broadcasts, contacts and other apps' notifications. Live activities are kept in
 * start order in one list, which top reads and each run prunes of finishing ones. Screen checks
 * read every visible root view known to WindowManagerGlobal, so windows the app adds outside an
 * activity are seen too.
 */
package com.fenrarex.jalmezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.fenrarex.jalmezo.host.ContactsStandInProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Robolectric leaves to the caller: activities and services that the app
 * starts are created, finished activities are destroyed, and the windows on screen can be read.
 */
public class Host {

    /**
     * Controllers of the created activities, in start order; an activity leaves the list only when
     * a run finds it finishing.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Whether the contacts provider has been registered by this Host.
     */
    private boolean contactsRegistered;
    /**
     * Created on the first postNotification and reused for later ones.
     */
    private NotificationListenerService notificationListener;

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given time, starting what the app asked to start meanwhile. */
    public void run(Duration duration) {
        Duration step = Duration.ofMillis(100);
        // Counts down to zero inclusive: one second gives 11 steps of 100 ms (1100 ms), and 500 ms
        // gives 6.
        for (Duration left = duration; !left.isNegative(); left = left.minus(step)) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The main looper is advanced by time below; loopers of dead threads are skipped.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle(); // lets background threads (an IntentService's) finish their work
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // Runs after each step, so an activity started during the run is created before later
            // steps run its handlers.
            startRequested();
        }
        // Drains anything already due without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void startRequested() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // Implicit intents, such as ones meant for other apps, are dropped from the queue.
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // setup() takes the activity through create, start and resume so that it is on
                // screen.
                activities.add(Robolectric.buildActivity(type, intent).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("not an activity of this app: " + intent);
            }
        }
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // The service is created and given one start command; its controller is not kept,
                // so the service is never destroyed.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("not a service of this app: " + intent);
            }
        }
        // Iterates over a copy because matching controllers are removed from the list inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                activities.remove(controller);
                // Runs the rest of the lifecycle in order so the activity's pause, stop and
                // destroy work takes place.
                controller.pause().stop().destroy();
            }
        }
    }

    /** Starts an activity as the launcher would. */
    public <T extends Activity> T open(Intent intent) {
        // The application context is not an activity, and Android needs NEW_TASK to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app().startActivity(intent);
        run(Duration.ofSeconds(1));
        // Null when the activity finished itself during the run.
        return (T) top();
    }

    /** The newest live activity, or null. */
    public Activity top() {
        // Finishing activities stay in the list until the next run, so this can return one that
        // has already called finish().
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public void setLocked(boolean locked) {
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock flag and the device lock flag both follow the argument.
        shadowOf(keyguard).setKeyguardLocked(locked);
        shadowOf(keyguard).setIsDeviceLocked(locked);
    }

    /** Sets the call state as the phone does: the listeners first, then the PHONE_STATE broadcast. */
    public void callState(String state, String number) {
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        // Any other string, including "IDLE" or an unknown one, maps to CALL_STATE_IDLE.
        int code = TelephonyManager.EXTRA_STATE_RINGING.equals(state) ? TelephonyManager.CALL_STATE_RINGING
                : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK
                : TelephonyManager.CALL_STATE_IDLE;
        shadowOf(telephony).setCallState(code, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app().sendBroadcast(intent);
    }

    /** An SMS arrives: SMS_RECEIVED with one 3GPP SMS-DELIVER PDU (UCS-2 text). */
    public void receiveSms(String number, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // digits drops the plus sign; its digit count, not its byte count, goes in the address
        // length.
        String digits = number.replace("+", "");
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(digits.length());
        // The address type byte depends only on whether the number starts with '+'.
        pdu.write(number.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            // Digits are written in pairs with the two halves swapped: "15550101" becomes 0x51
            // 0x55 0x10 0x10, and an odd last digit gets 0xF in the high half. Only the digits 0-9
            // encode correctly.
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        // The timestamp is the current UTC time, written as seven values with their decimal digits
        // swapped: 37 minutes becomes 0x73, and the seventh value is written as zero.
        ZonedDateTime t = ZonedDateTime.now(ZoneOffset.UTC);
        for (int v : new int[]{t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond(), 0}) {
            pdu.write((v % 10) << 4 | v / 10);
        }
        // UTF-16BE gives two bytes per character, so "Hello" has a length byte of 10.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The pdus extra holds a single PDU here.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        app().sendBroadcast(intent);
    }

    /** Puts a contact into the phone's contacts (the stand-in provider, registered once). */
    public void addContact(String name, String number) {
        // The provider is registered on the first call only.
        if (!contactsRegistered) {
            Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
            contactsRegistered = true;
        }
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // The name and the number go in a single row of the Contacts URI.
        app().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /**
     * Another app posts a notification (title, text, a large icon, a content intent opening that
     * app); the user has granted this app notification access, so the host hands it to the app's
     * NotificationListenerService. Returns the notification.
     */
    public Notification postNotification(String pkg, String title, String text) {
        // On first use this finds the app's own listener service, enables it in the secure
        // settings as the user would, and creates it.
        if (notificationListener == null) {
            Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app().getPackageName());
            // get(0) throws if the app declares no listener service.
            ResolveInfo info = app().getPackageManager().queryIntentServices(bind, 0).get(0);
            Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                    new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name).flattenToString());
            try {
                notificationListener = (NotificationListenerService) Robolectric.buildService(
                        Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // A solid 48x48 bitmap serves as the large icon, so the app has an avatar to show.
        Bitmap avatar = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(0xFF8E24AA);
        // Each notification's content intent opens pkg + ".Main", which tests use to recognise
        // that intent.
        Intent open = new Intent(Intent.ACTION_MAIN).setClassName(pkg, pkg + ".Main");
        Notification notification = new Notification.Builder(app(), "messages")
                .setSmallIcon(android.R.drawable.sym_action_chat).setContentTitle(title).setContentText(text).setWhen(Instant.now().toEpochMilli())
                .setLargeIcon(avatar).setContentIntent(PendingIntent.getActivity(app(), 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The notification id is the title's hash, so two posts with the same package and title
        // share an id.
        notificationListener.onNotificationPosted(new StatusBarNotification(pkg, pkg, title.hashCode(), null,
                10001, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        return notification;
    }

    /** The root views of every window on screen: activities and views added to WindowManager. */
    public List<View> windows() {
        List<View> views = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View view = global.getRootView(name);
            // Only roots set VISIBLE are kept; hidden windows that are still registered are left
            // out.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                views.add(view);
            }
        }
        return views;
    }

    /** The text of every shown TextView of every window, in tree order. */
    public List<String> visibleText() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collectText(window, texts);
        }
        return texts;
    }

    private static void collectText(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so nothing below it is read.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped; text is collected parent first, then children in index
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws a window into a PNG file. */
    public static void writePng(View view, File file) throws Exception {
        // Views that were never laid out have zero size, so 480x800 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality argument is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
