/*
 * Shows the charging-screen guide: it inflates the guide view, makes it the activity content and
 * finishes the activity when the view runs its close callback.
 */
package com.jalmezo.lock.lockscreen.chargingscreen;

import android.os.Bundle;

import com.jalmezo.lock.R;
import com.tormerio.app.framework.activity.HSActivity;

public class ChargingGuideActivity extends HSActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChargingScreenGuideView guideView = (ChargingScreenGuideView) getLayoutInflater().inflate(R.layout.charging_screen_guide_view, null);
        setContentView(guideView);

        guideView.setOnCloseListener(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
