/*
 * Shows an incoming SMS as a pop-up alert with a quick-reply box, an ad slot and buttons to close
 * the alert or open the default SMS app. onCreate reads the alert from the launching intent and
 * looks the sender up in contacts, then bindAlert wires up the message list, buttons, reply views
 * and ad fragment. Replies go out through SmsManager, and a receiver registered on first send
 * routes the sent result to delayed success or failure handlers that update the spinner and the
 * failure tip. User-driven exits go through recordAndFinish, while onDestroy unregisters the
 * receiver and logs a stay-time bucket built up across onResume and onPause.
 */
package com.bravoria.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bravoria.common.alert.AlertConfig;
import com.bravoria.common.alert.AlertEventReporter;
import com.bravoria.call.R;
import com.bravoria.call.HomeKeyWatcher;
import com.bravoria.call.module.ModuleManager;
import com.bravoria.notification.AlertNotification;
import com.bravoria.notification.MessageListAdapter;
import com.bravoria.notification.NotificationItem;
import com.bravoria.views.AdFragment;
import com.tormerio.app.analytics.Analytics;
import com.tormerio.commons.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SmsMessageAlertActivity extends AppCompatActivity {

    /**
     * Reasons passed to the event reporter when the alert closes; ACTIVITY_DESTROY is recorded in
     * onDestroy on top of any earlier reason.
     */
    public enum AlertExitReason {
        BACK, HOME, RECENTS, CLOSE, OPEN_APP, REPLY, CLICK_AD, READ_CONTACT_ERROR, ACTIVITY_DESTROY
    }

    /**
     * Holds the first row of the phone lookup; only the display name is read back, in bindAlert.
     */
    private class ContactInfo {
        private String displayName;
        private String photoUri;
        private String contactId;

        public ContactInfo(String name, String photoUri, String contactId) {
            this.displayName = name;
            this.photoUri = photoUri;
            this.contactId = contactId;
        }

        public String getDisplayName() {
            return displayName;
        }

    }

    /**
     * Runs the delayed send-result updates; recordAndFinish clears it so no queued runnable fires
     * after finish.
     */
    private Handler handler = new Handler();

    private EditText editText;
    private ImageView replyIcon;
    private ProgressBar progressBar;
    private ImageView sendFailedTip;

    /**
     * Visible time in whole seconds, built up by onPause and bucketed in onDestroy.
     */
    private long stayTime;
    /**
     * Uptime in milliseconds at the last onResume, used by onPause to measure the visible span.
     */
    private long resumeTime;
    private AlertConfig alertConfig;
    private AlertEventReporter eventReporter;
    private String alertShowWhere;
    private HomeKeyWatcher homeKeyWatcher;
    /**
     * Set once the ad fragment reports a shown ad, and reported as-is in onDestroy.
     */
    private boolean adTriggered;

    private static final String logTag = SmsMessageAlertActivity.class.getSimpleName();

    /**
     * Created on the first send and reused for later sends, so it is registered at most once and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver sentReceiver;

    private void showAdFragment() {
        AdFragment adFragment = new AdFragment();
        adFragment.setPlacement(alertConfig.getAdPlacement());
        // Clicking the ad closes the alert as CLICK_AD, while onAdShown only sets the flag
        // that onDestroy reports.
        adFragment.setAdListener(new AdFragment.AdListener() {
            @Override
            public void onAdClicked() {
                eventReporter.recordAdClick();
                recordAndFinish(AlertExitReason.CLICK_AD);
            }

            @Override
            public void onAdShown() {
                adTriggered = true;
            }
        });

        Bundle bundle = new Bundle();
        // The ad is shown only if the core alert config enables it; the fragment receives this as
        // an argument.
        bundle.putBoolean(AdFragment.ARG_AD_SHOW, ModuleManager.getInstance().getCore().getAlertConfig().isAdEnabled());
        adFragment.setArguments(bundle);

         getFragmentManager().beginTransaction()
                  .add(R.id.ad_fragment, adFragment).commit();
    }

    /**
     * Fills the alert views for one message and must run after setContentView, since every view
     * here is looked up by id.
     */
    private void bindAlert(ContactInfo contactInfo, final AlertNotification alert) {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        List<NotificationItem> list = new ArrayList<>();
        list.add(alert);
        MessageListAdapter adapter = new MessageListAdapter(list);
        recyclerView.setAdapter(adapter);

        TextView phoneNumber = (TextView) findViewById(R.id.phone_number);
        // Falls back to the raw number when the lookup found nothing or the contact has no name.
        if (contactInfo == null || TextUtils.isEmpty(contactInfo.getDisplayName())) {
            phoneNumber.setText(alert.phoneNumber);
        } else {
            phoneNumber.setText(contactInfo.getDisplayName());
        }

        ImageView closeButton = (ImageView) findViewById(R.id.alert_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is recorded as CLOSE before the separate close event is reported.
                recordAndFinish(AlertExitReason.CLOSE);
                eventReporter.recordClose();
            }
        });

        // The jump button is only made visible and clickable when the config asks for it;
        // otherwise its layout state is left untouched.
        final boolean showJump = alertConfig.shouldShowJumpToDefault();
        ImageView jumpButton = (ImageView) findViewById(R.id.jump_to_default);
        if (showJump) {
            jumpButton.setVisibility(View.VISIBLE);
            jumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSmsComposer(alert.phoneNumber);
                    eventReporter.recordJumpToDefault();
                }
            });
        }

        final String phone = alert.phoneNumber;
        initReplyViews(phone);
        showAdFragment();
    }

    /**
     * Common exit path: records the reason, stops the home-key watcher and clears pending handler
     * work before finishing.
     */
    private void recordAndFinish(AlertExitReason reason) {
        eventReporter.recordExit(reason);
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }
        // Drops queued send-result runnables so they don't touch views of a finishing activity.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    private void initReplyViews(final String phone) {

        // Pans the window instead of resizing it so the keyboard doesn't squeeze the alert layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        editText = (EditText)findViewById(R.id.edit_text);
        editText.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        replyIcon = (ImageView)findViewById(R.id.reply_icon);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        sendFailedTip = (ImageView)findViewById(R.id.sms_send_failed_tip);

        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendReply(phone, editText.getText().toString());
                }
                // Returning false lets the default editor action handling run after the send.
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    eventReporter.recordEditFocus();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            // Tracks whether the field was non-empty, so the reply icon is enabled only on the
            // empty-to-text transition and disabled whenever the text becomes empty.
            private boolean hasText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Character count, used as the filter cap below; the byte check uses the platform
                // default encoding, so multi-byte characters reach 137 bytes with fewer
                // characters.
                final int length = s.toString().length();
                if (length == 0) {
                    replyIcon.setEnabled(false);
                    hasText = false;
                } else if (hasText == false) {
                    replyIcon.setEnabled(true);
                    hasText = true;
                }
                // Cap the input at its current length once it reaches 137 bytes
                if (s.toString().getBytes().length >= 137)
                editText.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(length) });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled because the field starts empty and the watcher only enables it on the
        // first typed character.
        replyIcon.setEnabled(false);
        replyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the icon path records a reply-sent event; the keyboard send action does
                // not.
                if (!TextUtils.isEmpty(editText.getText())) {
                    sendReply(phone, editText.getText().toString());
                    eventReporter.recordReplySent();
                }
            }
        });
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.acb_phone_sms_reply_color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Does nothing when the number or text is empty; otherwise hides the keyboard, sends one SMS
     * and switches the reply icon to a progress spinner until the sent result arrives.
     */
    private void sendReply(final String phone, final String content) {
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(content)) {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            final String SMS_SENT = "SMS_SENT";
            // The sent broadcast reaches the receiver below, which tells success from failure by
            // the result code.
            PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent(SMS_SENT), 0);

            if (sentReceiver == null) {
                sentReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Only RESULT_OK counts as sent; any other result code shows the failure
                        // tip.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                onSendSuccess();
                                break;
                            default:
                                onSendFailed();
                                break;
                        }
                    }
                };
                registerReceiver(sentReceiver, new IntentFilter(SMS_SENT));
            }

            SmsManager smsManager = SmsManager.getDefault();
            // A thrown send error takes the same failure path, which is delayed by one second, so
            // the spinner set below still shows before the failure state replaces it.
            try {
                smsManager.sendTextMessage(phone, null, content, sentIntent, null);
            } catch (Exception ex) {
                onSendFailed();
                ex.printStackTrace();
            }

            sendFailedTip.setVisibility(View.GONE);
            replyIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the spinner up for one second, then finishes with REPLY and shows a toast; the toast
     * uses the application context because the activity is already finishing.
     */
    private void onSendSuccess() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                final View content = findViewById(R.id.container);

                recordAndFinish(AlertExitReason.REPLY);

                int [] tmpLocation = new int[2];
                content.getLocationOnScreen(tmpLocation);
                Toast.makeText(getApplicationContext(), R.string.acb_phone_sms_send_successfully_toast,
                        Toast.LENGTH_SHORT).show();
            }
        }, 1000L);
    }

    /**
     * Opens the composer addressed to the number through an smsto URI, then closes the alert as
     * OPEN_APP.
     */
    private void openSmsComposer(String number) {
        Intent smsComposer = new Intent();
        smsComposer.setAction(Intent.ACTION_SENDTO);
        smsComposer.setData(Uri.parse("smsto:" + number));
        startActivity(smsComposer);
        recordAndFinish(AlertExitReason.OPEN_APP);
    }

    /**
     * Returns the first matching contact or null; null also results when contacts can't be read,
     * and bindAlert then shows the raw number.
     */
    private ContactInfo queryContact(String phoneNumber) {
        // The number is URI-encoded so characters such as '+' or '#' survive as one path segment
        // of the lookup URI.
        Uri phoneContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        ContentResolver contentResolver = getContentResolver();
        Cursor phoneContactCursor = null;
        ContactInfo contactInfo = null;
        try {
            phoneContactCursor = contentResolver.query(phoneContactUri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null, null);
            // Only the first row is used when several contacts share the number.
            if (phoneContactCursor != null && phoneContactCursor.getCount() > 0) {
                phoneContactCursor.moveToNext();
                contactInfo = new ContactInfo(phoneContactCursor.getString(phoneContactCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)), phoneContactCursor.getString(phoneContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)), phoneContactCursor.getString(phoneContactCursor.getColumnIndex(ContactsContract.PhoneLookup._ID)));
            }
        } catch (SecurityException | SQLiteException e) {
            // Missing contacts permission or a database error is logged and treated as no match
            // rather than ending the alert.
            Logger.e("SmsAlert", "SecurityException:  requires android.permission.READ_CONTACTS");
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            if (phoneContactCursor != null) {
                phoneContactCursor.close();
            }
        }
        return contactInfo;
    }

    /**
     * After one second, restores the reply icon, hides the spinner and shows the failure tip, so
     * the user can send again.
     */
    private void onSendFailed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                replyIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                sendFailedTip.setVisibility(View.VISIBLE);

            }
        }, 1000L);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the exit is recorded as BACK.
        super.onBackPressed();
        recordAndFinish(AlertExitReason.BACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both come from the shared core and must be set before any view or listener below uses
        // them.
        alertConfig = ModuleManager.getInstance().getCore().getAlertConfig();
        eventReporter = ModuleManager.getInstance().getCore().getEventReporter();
        setContentView(R.layout.acb_phone_sms_message_assistant_alert);

        ImageView customizeLabel = (ImageView) findViewById(R.id.customize_app_name);
        int iconId = alertConfig.iconResId();
        // A zero icon id means no custom icon, so the label view is hidden.
        if (iconId != 0) {
            customizeLabel.setImageResource(iconId);
        } else {
            customizeLabel.setVisibility(View.GONE);
        }

        // Pressing home or recents closes the alert with the matching exit reason.
        homeKeyWatcher = new HomeKeyWatcher(getApplicationContext());
        homeKeyWatcher.setHomeKeyListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomePressed() {
                recordAndFinish(AlertExitReason.HOME);
            }

            @Override
            public void onRecentsPressed() {
                recordAndFinish(AlertExitReason.RECENTS);
            }
        });
        homeKeyWatcher.startWatch();
        
        // From KitKat on, the status and navigation bars are made translucent so the alert can
        // draw behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        AlertNotification alert = new AlertNotification(getIntent());
        // When the alert says it should finish, the activity closes without binding views,
        // recording a shown event or setting alertShowWhere.
        if (alert.shouldFinish()) {
            finish();
        } else {
            ContactInfo contactInfo = null;
            // An IllegalArgumentException from the lookup ends the alert as READ_CONTACT_ERROR
            // before any view is bound.
            try {
                contactInfo = this.queryContact(alert.phoneNumber);
            } catch (IllegalArgumentException e) {
                recordAndFinish(AlertExitReason.READ_CONTACT_ERROR);
                return;
            }
            bindAlert(contactInfo, alert);
            alertShowWhere = "NotOnLockScreen";
            eventReporter.recordShown();
        }

    }

    @Override
    protected void onDestroy() {
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stopWatch();
        }

        if (sentReceiver != null) {
            unregisterReceiver(sentReceiver);
        }

        // Recorded on every destroy, including ones that already recorded a specific reason
        // through recordAndFinish.
        eventReporter.recordExit(AlertExitReason.ACTIVITY_DESTROY);
        eventReporter.recordAdTriggered(adTriggered);
        // Buckets the whole-second stay time, e.g. a stayTime of 4 falls into "3-5" and 25 into
        // "20+".
        final String stayTimeString;
        if (stayTime < 1) {
            stayTimeString = "0-1";
        } else if (stayTime < 3) {
            stayTimeString = "1-3";
        } else if (stayTime < 5) {
            stayTimeString = "3-5";
        } else if (stayTime < 10) {
            stayTimeString = "5-10";
        } else if (stayTime < 20) {
            stayTimeString = "10-20";
        } else {
            stayTimeString = "20+";
        }
        Analytics.logEvent("Message_View_StayTime", "time", stayTimeString, "AlertShowWhere", alertShowWhere);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The elapsed milliseconds are scaled to seconds and the compound assignment truncates the
        // sum to a long, e.g. stayTime 0 plus 2500 ms gives 2, and 1 plus 900 ms stays 1.
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Accumulate the visible time in whole seconds
        stayTime += (SystemClock.uptimeMillis() - resumeTime) * 0.001;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of a visible span that the next onPause adds to stayTime.
        resumeTime = SystemClock.uptimeMillis();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
