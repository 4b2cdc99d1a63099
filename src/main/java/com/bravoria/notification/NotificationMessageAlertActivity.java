/*
 * Shows an alert that pages through pending SMS and WhatsApp message groups, one group at a time,
 * with reply, open-app, close and next controls plus an ad slot. onCreate takes the source,
 * listener and permission guide from the ModuleManager config. It then copies and clears
 * NotificationLauncher's pending groups, draws the group at currentIndex into the foreground views
 * and preloads the following group into the "animbg" background views. Tapping next advances
 * currentIndex and cross-fades the foreground out and the background in; the foreground is then
 * redrawn for the new index, the background is reloaded and the views are reset. Close paths other
 * than the guide button go through closeWithReason, which reports an AlertAction, stops the
 * home-key watcher and finishes; onDestroy logs the visible time as a bucket.
 */
package com.bravoria.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.call.HomeKeyWatcher;
import com.bravoria.call.R;
import com.bravoria.call.module.ModuleManager;
import com.bravoria.utils.AppUtils;
import com.bravoria.utils.LockScreenHelper;
import com.bravoria.utils.PermissionUtils;
import com.bravoria.utils.ToastUtils;
import com.bravoria.views.AdFragment;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.app.framework.activity.HSAppCompatActivity;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.preferences.Preferences;
import com.tormerio.commons.utils.Logger;

import java.util.ArrayList;

/**
 * Source, listener and permission guide from the config are dereferenced without null checks, so
 * the config must supply all three before this activity is created.
 */
public class NotificationMessageAlertActivity extends HSAppCompatActivity {

    private static final String TAG = NotificationMessageAlertActivity.class.getSimpleName();
    /**
     * Raised by one in each onCreate while notification access is missing; shouldShowGuide tests
     * it modulo 5 to pick which alerts carry the guide.
     */
    private static final String PREF_KEY_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON = "ACB_PHONE_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON";
    /**
     * Number of times the permission guide has been displayed; shouldShowGuide stops showing it
     * once this reaches 4.
     */
    private static final String PREF_KEY_MESSAGE_CENTER_GUIDE_SHOW_COUNT = "ACB_PHONE_MESSAGE_CENTER_GUIDE_SHOW_COUNT";

    /**
     * Reasons passed to AlertListener.onAction; ACTIVITY_DESTROY comes from onDestroy, the rest
     * from closeWithReason.
     */
    public enum AlertAction {
        BACK,
        HOME,
        RECENTS,
        CLOSE,
        OPEN_APP,
        REPLY,
        CLICK_AD,
        READ_CONTACT_ERROR,
        ACTIVITY_DESTROY
    }

    /**
     * Index into messages of the group in the foreground views; the group at currentIndex + 1, if
     * any, is preloaded into the background views.
     */
    private int currentIndex = 0;

    /**
     * Only used by closeWithReason to drop any pending callbacks before finishing.
     */
    private Handler handler = new Handler();

    private RecyclerView recyclerView;
    private TextView nextIcon;
    private TextView replyIcon;

    /**
     * Set by the ad fragment's onAdShown callback and handed to onAdStateChanged when the activity
     * is destroyed.
     */
    private boolean adShown;

    /**
     * resumeTime is the uptime in milliseconds at the last onResume; stayTime is the total seconds
     * accumulated across pauses.
     */
    private long resumeTime;
    private long stayTime;

    /**
     * Only ever set to "OnLockScreen" in onCreate and sent with the stay-time analytics event.
     */
    private String alertShowWhere;

    private AlertListener listener;
    private NotificationSource notificationSource;
    private PermissionGuide permissionGuide;
    private ArrayList<MessageGroup> messages;

    private HomeKeyWatcher homeKeyWatcher ;

    /**
     * Returns an animator that has not been started; callers set duration, delay and interpolator
     * and start it, here through an AnimatorSet.
     */
    public static ObjectAnimator createAnimator(final View target, final PropertyValuesHolder... pairs) {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(target);
        animator.setValues(pairs);
        return animator;
    }

    /**
     * By default a source is not replyable, is openable, and returns 0 from getAppNameIconResId, which hides
     * the header image.
     */
    public static abstract class NotificationSource {

        public abstract boolean isSendable();

        public abstract String getTitle();

        public boolean isReplyable() {
            return false;
        }

        public boolean isOpenable() {
            return true;
        }

        public int getAppNameIconResId() {
            return 0;
        }
    }

    /**
     * The default bodies pass fixed event names to Analytics.logEvent, so an override that skips super drops
     * that call. The abstract ad callbacks must be supplied.
     */
    public static abstract class AlertListener {

        public void onReply(String inputText) {
            Analytics.logEvent("Message_View_Reply_Clicked");
        }

        public abstract void onAdClicked();

        public abstract void onAdShown();

        public abstract void onAdStateChanged(boolean show);

        public void onAction(AlertAction action) {
        }

        public void onCountsChanged(int[] counts) {}

        public void onGuideShown(int showCount) {
            Analytics.logEvent("AD_SMS_Assistant_NotificationAccess_Guide_Shown", "order", "" + showCount);
        }

        public void onOpenAppClicked() {
            Analytics.logEvent("Message_View_OpenApp_Clicked");
        }

        public void onCloseClicked() {
            Analytics.logEvent("Message_View_Close_Clicked");
        }

        public void onGuideOkClicked() {
            Analytics.logEvent("AD_SMS_Assistant_NotificationAccess_Guide_OK_Btn_Clicked");
        }
    }

    public static abstract class PermissionGuide {

        public void onEnablePermission() {
        }

    }

    /**
     * WhatsApp groups skip the contacts lookup: the address becomes the display name and the
     * group's avatar becomes the bitmap, so the result is never null.
     */
    private ContactInfo contactFromGroup(WhatsAppGroup group) {
        ContactInfo contactInfo = new ContactInfo(group.address,null,null);
        contactInfo.bitmap = group.avatar;
        return contactInfo;
    }

    /**
     * photoUri and id are filled from the contacts query but only name and bitmap are read by the
     * display code.
     */
    private class ContactInfo {

        private String name;
        private String photoUri;
        private String id;
        private Bitmap bitmap;

        public ContactInfo(String name, String photoUri, String id) {
            this.name = name;
            this.photoUri = photoUri;
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Foreground binding. The RecyclerView and its layout manager are set up on the first call and
     * reused, while a new adapter is attached on every call, including each redraw after a next
     * animation. stackFromEnd makes the list fill from the bottom.
     */
    private void showMessage(final ContactInfo contactInfo, final MessageGroup group) {
        if (recyclerView == null) {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);
        }

        final MessageListAdapter adapter = new MessageListAdapter(group.sources);
        recyclerView.setAdapter(adapter);

        TextView phoneNumber = (TextView) findViewById(R.id.phone_number);

        final ViewGroup smsGuide = (ViewGroup) findViewById(R.id.sms_guide);
        // Falls back to the raw address when there is no contact or its name is empty.
        if (contactInfo == null || TextUtils.isEmpty(contactInfo.getName())) {
            phoneNumber.setText(group.address);

        } else {
            phoneNumber.setText(contactInfo.getName());
        }

        // This method runs again after each next animation, so a qualifying alert can raise the
        // guide counter more than once within one activity.
        if (shouldShowGuide()) {
            smsGuide.setVisibility(View.VISIBLE);


            int guideShowCount = Preferences.getDefault().getInt(PREF_KEY_MESSAGE_CENTER_GUIDE_SHOW_COUNT, 0);
            // Incremented before it is reported, so the first display passes 1 to onGuideShown.
            Preferences.getDefault().putInt(PREF_KEY_MESSAGE_CENTER_GUIDE_SHOW_COUNT, ++guideShowCount);

            Button enableAccess = (Button) findViewById(R.id.enable_permission_button);
            enableAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    permissionGuide.onEnablePermission();
                    listener.onGuideOkClicked();

                    // Finishes directly rather than through closeWithReason, so no onAction is
                    // reported for this path; onDestroy still stops the watcher and reports
                    // ACTIVITY_DESTROY.
                    finish();
                }
            });

            listener.onGuideShown(guideShowCount);
        }

        ImageView portrait = (ImageView) findViewById(R.id.portrait);
        ImageView portraitIcon = (ImageView) findViewById(R.id.portrait_icon);
        // The badge starts hidden and is shown only for non-SMS groups that have an avatar bitmap.
        // An SMS group gets the SMS portrait even when its number is not in contacts.
        portraitIcon.setVisibility(View.GONE);
        if (contactInfo != null || group.type == 1) {
            // type 1: SMS
            if (group.type == 1) {
                portrait.setImageResource(R.drawable.acb_phone_sms_default_portrait);
            } else if (contactInfo.getBitmap() != null){
                portrait.setImageBitmap(contactInfo.getBitmap());
                portraitIcon.setImageResource(R.drawable.acb_phone_whatsapp_default_portrait);
                portraitIcon.setVisibility(View.VISIBLE);
            } else {
                portrait.setImageResource(R.drawable.acb_phone_whatsapp_default_portrait);
            }
        }

        ImageView closeBtn = (ImageView) findViewById(R.id.alert_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener receives onAction(CLOSE) before onCloseClicked, because
                // closeWithReason runs first.
                closeWithReason(AlertAction.CLOSE);
                listener.onCloseClicked();

            }
        });

        // The open button is only made visible and wired here when the source is openable;
        // otherwise it keeps the visibility the layout gives it.
        final boolean openable = notificationSource.isOpenable();

        final ImageView jumpToDefault = (ImageView) findViewById(R.id.jump_to_default);
        if (openable) {
            jumpToDefault.setVisibility(View.VISIBLE);
            jumpToDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openNotification(group);
                    listener.onOpenAppClicked();
                }
            });
        }

        // The reply and next views are looked up again on every call, and setupControls rebinds
        // their click handlers to this group.
        replyIcon = (TextView) findViewById(R.id.reply_icon);
        nextIcon = (TextView) findViewById(R.id.next_icon);
        setupControls(group);
    }

    /**
     * All three must hold. Example: with access missing, onCreate has already raised the screen-on
     * counter, so values 1, 6, 11 and so on pass the modulo test. The guide counter must still be
     * below 4, which caps the guide at four displays.
     */
    private boolean shouldShowGuide() {

        return !PermissionUtils.isNotificationAccessGranted(HSApplication.getAppContext())
                && Preferences.getDefault().getInt(PREF_KEY_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON, 0) % 5 == 1
                && Preferences.getDefault().getInt(PREF_KEY_MESSAGE_CENTER_GUIDE_SHOW_COUNT, 0) < 4;
    }

    /**
     * Order matters: the listener hears the reason first, then the watcher is stopped so no
     * further home or recents close can fire, pending handler work is dropped, and finish is
     * called. onDestroy later reports ACTIVITY_DESTROY, so one close produces two onAction calls.
     */
    private void closeWithReason(AlertAction reason) {
        listener.onAction(reason);
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; the BACK reason is then reported and the cleanup in
        // closeWithReason runs.
        super.onBackPressed();
        closeWithReason(AlertAction.BACK);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three config objects are read once per creation and kept in fields for all later
        // callbacks.
        notificationSource = ModuleManager.getInstance().getConfig().getNotificationSource();
        listener = ModuleManager.getInstance().getConfig().getAlertListener();
        permissionGuide = ModuleManager.getInstance().getConfig().getPermissionGuide();

        // The counter only advances while notification access is missing, so shouldShowGuide sees
        // a fresh value each time the guide could apply.
        if (!PermissionUtils.isNotificationAccessGranted(HSApplication.getAppContext())) {
            int showCountWhenTurningScreenOn = Preferences.getDefault().getInt(PREF_KEY_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON, 0);
            Preferences.getDefault().putInt(
                    PREF_KEY_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON, ++showCountWhenTurningScreenOn);
        }

        // Must precede every findViewById below and in showCurrentMessage, which all rely on this
        // layout.
        setContentView(R.layout.acb_phone_notification_message_assistant_alert);

        ImageView appNameView = (ImageView)findViewById(R.id.customize_app_name);
        int appNameIcon = notificationSource.getAppNameIconResId();
        if (appNameIcon != 0) {
            appNameView.setImageResource(appNameIcon);
        } else {
            appNameView.setVisibility(View.GONE);
        }

        // Translucent status and navigation bars are requested only from KitKat (API 19) on, where
        // these window flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        // The pending groups are copied into this activity's own list and the launcher's list is
        // cleared, so groups queued after this point are not part of this alert.
        messages = new ArrayList<>();
        messages.addAll(NotificationLauncher.getInstance().getMessageGroups());
        NotificationLauncher.getInstance().clearMessageGroups();
        // The foreground is drawn before the background is preloaded. With an empty list
        // showCurrentMessage calls finish, but onCreate still goes on to load the ad and start the
        // watcher.
        showCurrentMessage();
        showNextMessage();

        // Runs after showMessage, so the sms_guide visibility that loadAd reads has already been
        // decided.
        loadAd();

        homeKeyWatcher = new HomeKeyWatcher(this.getApplicationContext());
        homeKeyWatcher.setHomeKeyListener(new HomeKeyWatcher.HomeKeyListener() {

            @Override
            public void onHomePressed() {

                closeWithReason(AlertAction.HOME);

            }

            @Override
            public void onRecentsPressed() {

                closeWithReason(AlertAction.RECENTS);

            }

        });
        homeKeyWatcher.startWatch();

        alertShowWhere = "OnLockScreen";

        // Counts are reported once, from the snapshot taken above.
        listener.onCountsChanged(getCounts());

    }

    @Override
    protected void onDestroy() {
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }
        // Reported on every destroy, including after a closeWithReason that already sent its own
        // reason.
        listener.onAction(AlertAction.ACTIVITY_DESTROY);
        listener.onAdStateChanged(adShown);

        // Buckets whole seconds, e.g. 4 gives "3-5", 10 gives "10-20" and 20 or more gives "20+".
        String stayDurAppendix = stayTime < 1 ? "0-1" : stayTime < 3 ? "1-3" : stayTime < 5 ? "3-5" : stayTime < 10 ? "5-10" : stayTime < 20 ? "10-20" : "20+";

        Analytics.logEvent("Message_View_StayTime", "time", stayDurAppendix, "AlertShowWhere", alertShowWhere);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        long now = SystemClock.uptimeMillis();
        // The compound assignment narrows the double back to long, so each visit adds whole
        // seconds: resuming at 10000 ms and pausing at 12700 ms adds 2.7, stored as 2.
        stayTime += (now - resumeTime) * 0.001;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.uptimeMillis();
        // The same fade pair is used on resume and on pause so the alert fades in and out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Binds the bottom controls to the given group and refreshes the next label for the current
     * position. ADJUST_PAN pans the window instead of resizing it when a soft keyboard appears.
     */
    private void setupControls(final MessageGroup group) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // SMS groups open the system compose screen for the address; other groups go through
        // openNotification. Both paths close the alert, and onReply("Reply") is reported
        // afterwards.
        replyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type 1: SMS
                if (group.type == 1) {
                    openSms(group.address);
                } else {
                    openNotification(group);
                }
                listener.onReply("Reply");
            }
        });

        // The format string receives the 1-based position and the total, e.g. 1 and 3 for the
        // first of three groups.
        nextIcon.setText(getString(R.string.acb_message_next) + String.format(getString(R.string.acb_message_next_num), currentIndex + 1, messages.size()));
        nextIcon.setBackgroundResource(R.drawable.acb_selector_rect_btn);
        // On the last group the label is greyed (0x7F7F7F7F is half-transparent grey in ARGB) and
        // its button background is removed.
        if (currentIndex + 1 == messages.size()) {
            nextIcon.setTextColor(0x7F7F7F7F);
            nextIcon.setBackgroundDrawable(null);
        }
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only when another group exists; otherwise a toast is shown and the
                // label is greyed. onReply("Next") is reported in both cases.
                if (currentIndex + 1 < messages.size()) {
                    currentIndex++;
                    animateToNext();
                } else {
                    ToastUtils.showToast(R.string.acb_message_no_next);
                    nextIcon.setTextColor(0x7F7F7F7F);
                    nextIcon.setBackgroundDrawable(null);
                }
                listener.onReply("Next");
            }
        });
    }

    private void openSms(String phoneNumber) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with an smsto: URI opens an SMS compose screen addressed to the number.
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        startActivity(intent);

        closeWithReason(AlertAction.OPEN_APP);

    }

    /**
     * Returns true only when send() returns normally. A missing notification or content intent,
     * ActivityNotFoundException, SecurityException or CanceledException all yield false.
     */
    private boolean sendPendingIntent(StatusNotification item) {
        boolean launchSuccessful = false;
        if (item.notification != null && item.notification.contentIntent != null) {

            try {
                item.notification.contentIntent.send();
                Logger.debug("startNotificationApp pendingIntent send success");
                launchSuccessful = true;
            } catch (ActivityNotFoundException | SecurityException e) {
                // not launched, reported as failure
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        return launchSuccessful;
    }

    /**
     * Only WhatsAppGroup instances with sources try their content intents, in list order, stopping
     * at the first that sends. If none sends and the type is 2, the WhatsApp package is launched
     * directly. Every call ends with closeWithReason(OPEN_APP), even when nothing was opened.
     */
    private void openNotification(MessageGroup group) {
        if (group instanceof WhatsAppGroup && !group.sources.isEmpty()) {
            boolean launchAppSuccess = false;
            for (StatusNotification item : group.sources) {
                boolean success = sendPendingIntent(item);
                if (success) {
                    launchAppSuccess = true;
                    break;
                }
            }
            // no pending intent could be sent: open the WhatsApp app directly (type 2)
            if (!launchAppSuccess && group.type == 2) {
                AppUtils.launchApp("com.whatsapp");
            }

        }

        closeWithReason(AlertAction.OPEN_APP);
    }

    /**
     * Slots are: 0 SMS messages, 1 WhatsApp messages, 2 SMS groups, 3 WhatsApp groups, 4 total
     * messages, 5 total groups. Types other than 1 and 2 are not counted, and a null or empty list
     * gives all zeros.
     */
    private int[] getCounts() {
        int[] counts = new int[6];
        int smsMessageCount = 0;
        int whatsAppMessageCount = 0;
        int smsGroupCount = 0;
        int whatsAppGroupCount = 0;
        if (messages != null && messages.size() > 0) {
            for (MessageGroup messageGroup : messages) {
                // type 1: SMS, type 2: WhatsApp
                if (messageGroup.type == 1) {
                    smsMessageCount += messageGroup.sources.size();
                    smsGroupCount++;
                } else if (messageGroup.type == 2) {
                    whatsAppMessageCount += messageGroup.sources.size();
                    whatsAppGroupCount++;
                }
            }
        }
        // Totals are summed before capping: 7 SMS plus 5 WhatsApp messages store 7 and 5, and a
        // total of 12.
        counts[0] = smsMessageCount;
        counts[1] = whatsAppMessageCount;
        counts[2] = smsGroupCount;
        counts[3] = whatsAppGroupCount;
        counts[4] = smsMessageCount + whatsAppMessageCount;
        counts[5] = smsGroupCount + whatsAppGroupCount;

        // Every slot is capped at 9, so that total of 12 is reported as 9.
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] > 9) {
                counts[i] = 9;
            }
        }

        return counts;
    }

    /**
     * Looks the address up through the PhoneLookup filter URI with the address URI-encoded. It
     * returns the first match, or null when there is no match, the cursor is null, or a
     * SecurityException or SQLiteException occurs. The cursor is closed in finally on every path.
     */
    private ContactInfo queryContact(String addr) {
        ContactInfo contactInfo = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(addr));
        ContentResolver cr = getContentResolver();
        Cursor contactLookup = null;

        try {
            contactLookup = cr.query(
                    uri,
                    new String[]{
                            ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME,
                            ContactsContract.PhoneLookup.PHOTO_URI},
                    null, null, null);
            if (contactLookup != null && contactLookup.getCount() > 0) {
                // A fresh cursor sits before the first row, so this single move lands on the first
                // match.
                contactLookup.moveToNext();
                contactInfo = new ContactInfo(
                        contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)),
                        contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI)),
                        contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup._ID))
                );
            }
        } catch (SecurityException | SQLiteException e) {
            Logger.e("SmsAlert", "SecurityException:  requires android.permission.READ_CONTACTS");
            e.printStackTrace();
        } finally {
            if (contactLookup != null) {
                contactLookup.close();
            }
        }
        return contactInfo;
    }

    /**
     * Draws the group at currentIndex. If the lookup throws IllegalArgumentException, the alert is
     * told to close but showMessage still runs with a null contact. An empty or null list closes
     * the alert with READ_CONTACT_ERROR.
     */
    private void showCurrentMessage() {
        if (messages != null && messages.size() > 0) {
            MessageGroup group = messages.get(currentIndex);
            ContactInfo contactInfo = null;
            try {
                // type 2: WhatsApp
                if (group.type == 2) {
                    contactInfo = contactFromGroup((WhatsAppGroup)group);
                } else {
                    contactInfo = queryContact(group.address);
                }
            } catch (IllegalArgumentException e) {
                Logger.debug("Alert", "get contact issue.");
                closeWithReason(AlertAction.READ_CONTACT_ERROR);
            }
            showMessage(contactInfo, group);
        } else {
            Logger.e("Alert", "no message show.");
            closeWithReason(AlertAction.READ_CONTACT_ERROR);
        }
    }

    /**
     * Mirrors showMessage into the background views without the guide or buttons. A new layout
     * manager is created on each call, and the badge is set or cleared in every branch because
     * these views are reused for each upcoming group.
     */
    private void showBackgroundMessage(final ContactInfo contactInfo, final MessageGroup group) {
        RecyclerView recyclerViewAnimbg = (RecyclerView) findViewById(R.id.recycler_view_animbg);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        recyclerViewAnimbg.setLayoutManager(layoutManager);

        final MessageListAdapter adapter = new MessageListAdapter(group.sources);
        recyclerViewAnimbg.setAdapter(adapter);

        TextView phoneNumber = (TextView)findViewById(R.id.phone_number_animbg);
        if (contactInfo == null || TextUtils.isEmpty(contactInfo.getName())) {
            phoneNumber.setText(group.address);
        } else {
            phoneNumber.setText(contactInfo.getName());
        }

        ImageView portrait = (ImageView) findViewById(R.id.portrait_animbg);
        ImageView portraitIcon = (ImageView) findViewById(R.id.portrait_icon_animbg);
        if (contactInfo != null || group.type == 1) {
            // type 1: SMS
            if (group.type == 1) {
                portrait.setImageResource(R.drawable.acb_phone_sms_default_portrait);
                portraitIcon.setImageBitmap(null);
                portraitIcon.setVisibility(View.GONE);
            } else if (contactInfo.getBitmap() != null){
                portrait.setImageBitmap(contactInfo.getBitmap());
                portraitIcon.setImageResource(R.drawable.acb_phone_whatsapp_default_portrait);
                portraitIcon.setVisibility(View.VISIBLE);
            } else {
                portrait.setImageResource(R.drawable.acb_phone_whatsapp_default_portrait);
                portraitIcon.setImageBitmap(null);
                portraitIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restores the end state after the next animation: the foreground is opaque and unshifted,
     * while the background is hidden, transparent and offset 25dp to the right. These values match
     * the start values in animateToNext, so the next slide-in starts from them.
     */
    private void resetViews() {
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAlpha(1f);

        View contact = findViewById(R.id.contact_layout);
        contact.setVisibility(View.VISIBLE);
        contact.setAlpha(1f);
        contact.setTranslationX(0f);

        RecyclerView recyclerViewAnimbg = (RecyclerView) findViewById(R.id.recycler_view_animbg);
        recyclerViewAnimbg.setAlpha(0f);
        recyclerViewAnimbg.setVisibility(View.GONE);

        View contactAnimbg = findViewById(R.id.contact_layout_animbg);
        contactAnimbg.setTranslationX(LockScreenHelper.dpToPx(25));
        contactAnimbg.setAlpha(0f);
        contactAnimbg.setVisibility(View.GONE);
    }

    /**
     * Preloads the group after the current one. On the last group the background keeps stale
     * content, but resetViews hides it and animateToNext is not reached, because the next button
     * does not advance.
     */
    private void showNextMessage() {
        if (messages != null && messages.size() > currentIndex + 1) {
            MessageGroup nextGroup = messages.get(currentIndex + 1);
            ContactInfo contactInfo = null;
            try {
                // type 2: WhatsApp
                if (nextGroup.type == 2) {
                    contactInfo = contactFromGroup((WhatsAppGroup)nextGroup);
                } else {
                    contactInfo = queryContact(nextGroup.address);
                }
            } catch (IllegalArgumentException e) {
                Logger.e("Alert", "get contact issue.");
                closeWithReason(AlertAction.READ_CONTACT_ERROR);
            }
            showBackgroundMessage(contactInfo, nextGroup);
        } else {
            Logger.log("Alert", "no message show.");
        }
    }

    /**
     * Timeline: the foreground slides 40dp left and fades out over 0–240 ms. The background fades
     * in and slides from 25dp to 0 after a 200 ms delay, over 200–440 ms, so the two overlap by 40
     * ms.
     */
    private void animateToNext() {
        final long DUR = 240;

        //content animation to out
        View contact = findViewById(R.id.contact_layout);
        ObjectAnimator transLeft = createAnimator(contact, PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, - LockScreenHelper.dpToPx(40)));
        transLeft.setDuration(DUR);
        transLeft.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator contactAlphaOut = createAnimator(contact, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        contactAlphaOut.setDuration(DUR);
        ObjectAnimator recyclerAlphaOut = createAnimator(recyclerView, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
        recyclerAlphaOut.setDuration(DUR);
        // At 240 ms the foreground is redrawn for the already advanced currentIndex while still
        // transparent. It stays hidden until resetViews runs when the whole set ends.
        recyclerAlphaOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.log("whatsapp", "content onAnimationEnd");

                showCurrentMessage();
            }
        });

        //background animation to in
        View contactAnimbg = findViewById(R.id.contact_layout_animbg);
        contactAnimbg.setVisibility(View.VISIBLE);
        contactAnimbg.setAlpha(0);
        ObjectAnimator contactTransIn = createAnimator(contactAnimbg, PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, LockScreenHelper.dpToPx(25), 0f));
        contactTransIn.setStartDelay(DUR - 40);
        contactTransIn.setDuration(DUR);
        contactTransIn.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator contactAlphaIn = createAnimator(contactAnimbg, PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        contactAlphaIn.setStartDelay(DUR - 40);
        contactAlphaIn.setDuration(DUR);
        View recyclerAnimbg = findViewById(R.id.recycler_view_animbg);
        recyclerAnimbg.setVisibility(View.VISIBLE);
        recyclerAnimbg.setAlpha(0f);
        ObjectAnimator listAlphaIn = createAnimator(recyclerAnimbg, PropertyValuesHolder.ofFloat(
                View.ALPHA, 0f, 1f));
        listAlphaIn.setStartDelay(DUR - 40);
        listAlphaIn.setDuration(DUR);

        //listener for animation end.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(transLeft, contactAlphaOut, recyclerAlphaOut, contactTransIn, contactAlphaIn, listAlphaIn);
        // Runs at about 440 ms: the background is loaded with the group after the new current one,
        // then every view is reset to its resting state.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.debug("whatsapp", "onAnimationEnd");
                showNextMessage();
                resetViews();
            }
        });

        set.start();
    }

    /**
     * Adds the ad fragment to the ad_fragment container, titled from the source. An ad click
     * reports onAdClicked and closes with CLICK_AD; onAdShown only records the flag that onDestroy
     * reports.
     */
    private void loadAd() {
        AdFragment adFragment = new AdFragment();
        adFragment.setTitle(notificationSource.getTitle());
        adFragment.setAdListener(new AdFragment.AdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
                closeWithReason(AlertAction.CLICK_AD);
            }

            @Override
            public void onAdShown() {
                adShown = true;
            }
        });
        Bundle bundle = new Bundle();
        // The ad is requested only when the source is replyable and showMessage, which has
        // already run, left the guide hidden.
        bundle.putBoolean(AdFragment.ARG_AD_SHOW, ModuleManager.getInstance().getConfig().getNotificationSource().isReplyable() && findViewById(R.id.sms_guide).getVisibility() != View.VISIBLE);
        adFragment.setArguments(bundle);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.ad_fragment, adFragment)
                .commit();
    }
}
