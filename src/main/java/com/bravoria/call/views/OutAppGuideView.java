package com.bravoria.call.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bravoria.call.R;

/**
 * The out-of-app guide shown after a call in place of the after-call alert: the call's number,
 * the flash theme's offer and its OK button (outapp_guide_item_button).
 */
public class OutAppGuideView extends FrameLayout {

    public OutAppGuideView(Context context, int type, String number, long duration) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.acb_outapp_guide, this);
        CallFinishedView.showNumber(this, number);
    }
}
