/*
 * Lock-screen status bar that shows time, battery level and charging, Wi-Fi strength, airplane
 * mode, ring mode, mobile signal and data network type, and consumes every touch. Attaching to a
 * window registers each source and draws every part once. The sources are the time tick broadcast,
 * the 12/24-hour setting observer, Wi-Fi scan results, SystemSettings, ChargingManager, screen
 * on/off notifications and a telephony listener. Detaching undoes all of this and drops pending
 * handler work. Setting changes go through onSettingChanged to update methods that re-read
 * SystemSettings, and updateWifi leaves a wifiEnabled flag that the scan receiver checks before
 * drawing a strength icon.
 */
package com.jalmezo.lock.lockscreen.locker.statusbar;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmezo.lock.R;
import com.jalmezo.lock.FeatureConfig;
import com.jalmezo.lock.lockscreen.SystemSettings;
import com.jalmezo.lock.lockscreen.SystemSettings.SettingsListener;
import com.jalmezo.lock.lockscreen.locker.PermissionChecker;
import com.tormerio.commons.notification.NotificationCenter;
import com.tormerio.commons.notification.NotificationObserver;
import com.tormerio.commons.utils.EventBundle;
import com.tormerio.libcharging.ChargingManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class StatusBar extends RelativeLayout implements SettingsListener, NotificationObserver {
    private TextView timeView;
    private TextView batteryView;
    private ImageView wifiView, airplaneView, soundView, mobileStrengthView, chargingView;
    private TextView mobileDataView;
    private StatusBarBatteryIndicator batteryIndicator;
    private SystemSettings systemSettings;
    /**
     * Written only by updateWifi and read by the scan receiver; it stays false while airplane mode
     * is on or Wi-Fi is off.
     */
    boolean wifiEnabled = false;
    /**
     * Guards against registering the telephony listener twice, because both attach and the
     * screen_on notification start it.
     */
    private boolean phoneListening = false;
    /**
     * Three icons, indexed 0 to 2 to match calculateSignalLevel with three levels in the scan
     * receiver.
     */
    private int[] wifiStrengthIcons = new int[]{
            R.drawable.status_wifi_strength_1, R.drawable.status_wifi_strength_2,
            R.drawable.status_wifi_strength_3};
    /**
     * Index 0 is the no-signal icon; indices 1 to 4 rise with signal strength.
     */
    private int[] signalStrengthIcons = new int[]{
            R.drawable.status_signal_disable, R.drawable.status_signal_strength_1,
            R.drawable.status_signal_strength_2, R.drawable.status_signal_strength_3,
            R.drawable.status_signal_strength_4};

    /**
     * Only battery level and charging state changes redraw the bar; the temperature and
     * remaining-time callbacks are ignored.
     */
    private ChargingManager.ChargingListener batteryListener = new ChargingManager.ChargingListener() {
        @Override
        public void onBatteryTemperatureChanged(float arg0, float arg1) {

        }

        @Override
        public void onChargingRemainingTimeChanged(int arg0) {

        }

        @Override
        public void onBatteryLevelChanged(int arg0, int arg1) {
            updateBattery();
        }

        @Override
        public void onChargingStateChanged(ChargingManager.ChargingState arg0, ChargingManager.ChargingState arg1) {
            updateBattery();
        }
    };

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Main-looper handler used to deliver time format changes on the UI thread and to post delayed
     * Wi-Fi rescans.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean attached = false;
    /**
     * ACTION_TIME_TICK arrives once a minute, which keeps the clock current.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    /**
     * Redraws the clock when the user switches between 12- and 24-hour time.
     */
    private ContentObserver timeFormatObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            updateTime();
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = (TextView) findViewById(R.id.tv_time);
        batteryView = (TextView) findViewById(R.id.tv_battery);
        wifiView = (ImageView) findViewById(R.id.iv_wifi);
        mobileDataView = (TextView) findViewById(R.id.tv_mobile_data);
        mobileStrengthView = (ImageView) findViewById(R.id.iv_mobile_strength);
        airplaneView = (ImageView) findViewById(R.id.iv_airplane);
        soundView = (ImageView) findViewById(R.id.iv_sound);
        chargingView = (ImageView) findViewById(R.id.iv_battery_charging);
        batteryIndicator = (StatusBarBatteryIndicator) findViewById(R.id.battery_indicator);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startListening();
        NotificationCenter.addObserver("screen_on", this);
        NotificationCenter.addObserver("screen_off", this);
        // A fresh SystemSettings is created on each attach and must exist before the update calls
        // below, which all read it.
        systemSettings = new SystemSettings(getContext());
        systemSettings.setListener(this);
        getContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.TIME_12_24), false, timeFormatObserver);
        getContext().registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The first scan; wifiScanReceiver schedules the next ones under the same permission.
        if (PermissionChecker.hasPermission(Manifest.permission.CHANGE_WIFI_STATE)) {
            ((WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).startScan();
        }
        // Draws the initial state; updateAirplaneMode also reaches updateWifi and
        // updateMobileData.
        updateTime();
        updateAirplaneMode();
        updateRingMode();
        updateWifi();
        updateBattery();
        // Added after the first draw; only later level or charging changes arrive through the
        // listener.
        ChargingManager.getInstance().addListener(batteryListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopListening();
        NotificationCenter.removeObserver(this);
        getContext().unregisterReceiver(timeTickReceiver);
        getContext().getContentResolver().unregisterContentObserver(timeFormatObserver);
        getContext().unregisterReceiver(wifiScanReceiver);
        // Drops a pending rescan; the next attach scans again.
        mainHandler.removeCallbacksAndMessages(null);
        // Nulled after release so the next attach builds a fresh instance.
        if (systemSettings != null) {
            systemSettings.release();
            systemSettings = null;
        }
        ChargingManager.getInstance().removeListener(batteryListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // do not pass this view touch event to parent views.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // do not pass this view touch event to parent views. this also would intercept childs touch
        return true;
    }

    /**
     * HH gives 00 to 23; hh gives 01 to 12 with no AM/PM marker, so 14:05 shows as 02:05 in
     * 12-hour mode.
     */
    private void updateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat();
        if (DateFormat.is24HourFormat(getContext())) {
            formatter.applyPattern("HH:mm");
        } else {
            formatter.applyPattern("hh:mm");
        }
        String time = formatter.format(calendar.getTime());
        timeView.setText(time);
    }

    /**
     * A value of 1 means airplane mode is on, which hides the signal and data labels. When it is
     * off, the signal icon returns, and updateWifi then decides on the data label through
     * updateMobileData.
     */
    private void updateAirplaneMode() {
        if (systemSettings.getValue(SystemSettings.SettingType.AIRPLANE_MODE) == 1) {
            airplaneView.setVisibility(View.VISIBLE);
            mobileStrengthView.setVisibility(View.GONE);
            mobileDataView.setVisibility(View.GONE);
            updateWifi();
        } else {
            airplaneView.setVisibility(View.GONE);
            mobileStrengthView.setVisibility(View.VISIBLE);
            updateWifi();
        }
    }

    /**
     * Ring mode 0 shows the silence icon and 1 shows the vibrate icon; any other value hides the
     * icon.
     */
    private void updateRingMode() {
        if (systemSettings.getValue(SystemSettings.SettingType.RINGMODE) == 0) {
            soundView.setVisibility(View.VISIBLE);
            soundView.setImageResource(R.drawable.status_silence);
        } else if (systemSettings.getValue(SystemSettings.SettingType.RINGMODE) == 1) {
            soundView.setVisibility(View.VISIBLE);
            soundView.setImageResource(R.drawable.status_vibrate);
        } else {
            soundView.setVisibility(View.GONE);
        }
    }

    /**
     * Airplane mode overrides Wi-Fi, and any Wi-Fi value above 0 counts as on. Only visibility is
     * set here; the strength image comes from the scan receiver.
     */
    private void updateWifi() {
        if (systemSettings.getValue(SystemSettings.SettingType.AIRPLANE_MODE) == 1) {
            wifiEnabled = false;
            wifiView.setVisibility(View.GONE);
        } else if (systemSettings.getValue(SystemSettings.SettingType.WIFI) > 0) {
            wifiEnabled = true;
            wifiView.setVisibility(View.VISIBLE);
        } else {
            wifiEnabled = false;
            wifiView.setVisibility(View.GONE);
        }
        updateMobileData();
    }

    /**
     * For example, 100 shows as "100" with no percent sign, 7 as "  7% " padded to match two-digit
     * widths, and 57 as "57% ".
     */
    private void updateBattery() {
        int level = ChargingManager.getInstance().getBatteryLevel();
        batteryIndicator.setPercentage(level);
        String batteryText = "";
        if (level == 100) {
            batteryText = "100";
        } else if (level < 10) {
            batteryText = "  " + level + "% ";
        } else {
            batteryText = level + "% ";
        }
        batteryView.setText(batteryText);
        if (ChargingManager.getInstance().isCharging()) {
            chargingView.setVisibility(View.VISIBLE);
        } else {
            chargingView.setVisibility(View.GONE);
        }
    }

    /**
     * The network type label appears only when airplane mode is off, mobile data is on and Wi-Fi
     * is exactly 0.
     */
    private void updateMobileData() {
        if (systemSettings.getValue(SystemSettings.SettingType.AIRPLANE_MODE) == 0
                && systemSettings.getValue(SystemSettings.SettingType.MOBILE_DATA) == 1
                && systemSettings.getValue(SystemSettings.SettingType.WIFI) == 0) {
            mobileDataView.setVisibility(View.VISIBLE);
        } else {
            mobileDataView.setVisibility(View.GONE);
        }
    }

    private void startListening() {
        if (!phoneListening) {
            ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneStateListener,
                            PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                                    | PhoneStateListener.LISTEN_CALL_STATE
                                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            phoneListening = true;

        }
    }

    private void stopListening() {
        if (phoneListening) {
            ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneListening = false;
        }
    }

    /**
     * The passed value is not used; each update method re-reads current values from
     * SystemSettings.
     */
    @Override
    public void onSettingChanged(SystemSettings.SettingType setting, int value) {
        switch (setting) {
            case WIFI:
                updateWifi();
                break;
            case MOBILE_DATA:
                updateMobileData();
                break;
            case AIRPLANE_MODE:
                updateAirplaneMode();
                break;
            case RINGMODE:
                updateRingMode();
                break;
        }
    }

    /**
     * Needs both Wi-Fi permissions. It looks for the scan result whose BSSID matches the connected
     * network, buckets its level into 0 to 2 and shows that icon only while wifiEnabled is true.
     * With no match, the icon is hidden. When rescans are enabled, every batch of results posts
     * another scan 5000ms later, so scanning continues until detach clears the handler.
     */
    private BroadcastReceiver wifiScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PermissionChecker.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)
                    && PermissionChecker.hasPermission(Manifest.permission.CHANGE_WIFI_STATE)) {
                final WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                List<ScanResult> results = wifiManager.getScanResults();
                if (results != null) {
                    boolean isConnected = false;
                    for (int i = 0; i < results.size(); i++) {
                        ScanResult result = results.get(i);
                        // With no connection info there is nothing to match, so the scan results
                        // cannot mark Wi-Fi as connected.
                        if (wifiManager.getConnectionInfo() == null) {
                            continue;
                        }
                        String connectedBssid = wifiManager.getConnectionInfo().getBSSID();
                        if (result == null || result.BSSID == null) {
                            continue;
                        }
                        if (result.BSSID.equals(connectedBssid)) {
                            isConnected = true;
                            // With three levels the result should fall between 0 and 2; the clamp
                            // below keeps the icon array index in range regardless.
                            int signal = WifiManager.calculateSignalLevel(result.level, 3);
                            if (signal < 0) {
                                signal = 0;
                            } else if (signal > 2) {
                                signal = 2;
                            }
                            if (wifiEnabled) {
                                wifiView.setVisibility(View.VISIBLE);
                                wifiView.setImageResource(wifiStrengthIcons[signal]);
                            }
                        }
                    }
                    if (!isConnected) {
                        wifiView.setVisibility(View.GONE);
                    }
                    if (FeatureConfig.isWifiRescanEnabled()) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wifiManager.startScan();
                            }
                        }, 5000);
                    }
                }
            }
        }
    };

    private StatusBarPhoneStateListener phoneStateListener = new StatusBarPhoneStateListener(this);

    /**
     * Static, holding the bar only through a WeakReference, so a listener that is still registered
     * does not keep the view reachable; each callback does nothing once the bar is gone.
     */
    private static class StatusBarPhoneStateListener extends PhoneStateListener {

        private WeakReference<StatusBar> barRef;

        StatusBarPhoneStateListener(StatusBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // On an incoming ring, asks the locker to finish without dismissing the keyguard; this
            // path never touches the bar.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                EventBundle extras = new EventBundle();
                extras.putBoolean("extra_should_dismiss_keyguard", false);
                NotificationCenter.sendNotification("locker_event_finish_self", extras);
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            StatusBar bar = barRef.get();
            if (bar != null) {
                ImageView mobileStrengthView = bar.mobileStrengthView;
                // GSM strength is an ASU value from 0 to 31, with 99 meaning unknown. Values of 2
                // or less, or 99, give icon 0; 3 to 4 give 1; 5 to 7 give 2; 8 to 11 give 3; 12
                // and up give 4. For example, 9 selects index 3.
                int level = strength.getGsmSignalStrength();
                if (level <= 2 || level == 99) {
                    mobileStrengthView.setImageResource(bar.signalStrengthIcons[0]);
                } else if (level >= 12) {
                    mobileStrengthView.setImageResource(bar.signalStrengthIcons[4]);
                } else if (level >= 8) {
                    mobileStrengthView.setImageResource(bar.signalStrengthIcons[3]);
                } else if (level >= 5) {
                    mobileStrengthView.setImageResource(bar.signalStrengthIcons[2]);
                } else {
                    mobileStrengthView.setImageResource(bar.signalStrengthIcons[1]);
                }
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            StatusBar bar = barRef.get();
            if (bar != null) {
                TextView mobileDataView = bar.mobileDataView;
                // Only the network type sets the label; state is ignored, and any type not listed
                // falls to the unknown label.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        mobileDataView.setText(R.string.locker_2g);
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        mobileDataView.setText(R.string.locker_3g);
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        mobileDataView.setText(R.string.locker_4g);
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        mobileDataView.setText(R.string.locker_unkown);
                        break;
                }
            }
        }
    }

    ;

    /**
     * Screen on restarts the telephony listener and screen off stops it, so signal and call
     * updates are not handled while the screen is dark.
     */
    @Override
    public void onNotificationReceived(String name, EventBundle data) {
        switch (name) {
            case "screen_on":
                startListening();
                break;
            case "screen_off":
                stopListening();
                break;
        }
    }

}
