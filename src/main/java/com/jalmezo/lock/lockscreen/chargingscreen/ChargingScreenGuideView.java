/*
 * A guide panel inflated from layout. Once inflated, it finds its children, shows the battery
 * level read once from the sticky battery broadcast, and sends taps on both the enable button and
 * the close control to onClick. The enable button starts flashing each time the view is attached.
 * A tap on enable stores charging_screen_enabled as true; either tap then runs the close listener,
 * so the caller decides how the panel goes away.
 */
package com.jalmezo.lock.lockscreen.chargingscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalmezo.lock.R;
import com.jalmezo.lock.lockscreen.chargingscreen.view.ChargingQuantityView;
import com.jalmezo.lock.lockscreen.chargingscreen.view.FlashButton;
import com.tormerio.commons.preferences.Preferences;

/**
 * The guide to the charging screen: the battery level, a flashing button that turns the charging
 * screen on, and a close control. Both the button and the close control end with the close
 * listener.
 */
public class ChargingScreenGuideView extends RelativeLayout implements View.OnClickListener {

    public static final String PREF_KEY_CHARGING_SCREEN_ENABLED = "charging_screen_enabled";

    private FlashButton enableButton;
    private Runnable onCloseListener;

    public ChargingScreenGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ChargingQuantityView quantityView = (ChargingQuantityView) findViewById(R.id.charging_quantity);
        quantityView.setColors(ContextCompat.getColor(getContext(), R.color.charging_guide_level_empty),
                ContextCompat.getColor(getContext(), R.color.charging_guide_level_full));
        // The level is read only here, so it doesn't follow charging while the panel is shown.
        quantityView.setTextValue(getBatteryLevel());
        enableButton = (FlashButton) findViewById(R.id.charging_enable);
        enableButton.setOnClickListener(this);
        findViewById(R.id.charging_close).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs onFinishInflate to have run, since that sets enableButton.
        enableButton.startFlash();
    }

    public void setOnCloseListener(Runnable onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.charging_enable) {
            Preferences.getDefault().putBoolean(PREF_KEY_CHARGING_SCREEN_ENABLED, true);
        }
        if (onCloseListener != null) {
            onCloseListener.run();
        }
    }

    /**
     * @return the level in percent from the sticky battery broadcast, 0 while there is none
     */
    private int getBatteryLevel() {
        // A null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer math: for example, level 3 of scale 4 gives 300 / 4 = 75. A zero or negative
        // scale gives 0 instead of dividing.
        return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
    }
}
