/*
 * Builds the ad card fragment: onCreateView inflates the layout and shows the title only when a
 * non-empty one was set. When the ARG_AD_SHOW argument is true, it loads an ad for the placement
 * and fills the icon, title, body and call-to-action. The setters must run before the view is
 * created, since onCreateView reads placement, title and listener then. Taps on the card or its
 * button, and the ad being shown, are reported to the listener when one is set.
 */
package com.bravoria.views;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.call.R;

import net.vallara.AcbAds;

/**
 * The ad card under a message alert: an optional title and, when its arguments say
 * ACB_PHONE_MESSAGE_AD_SHOW, the ad of its placement from the ad network.
 */
public class AdFragment extends Fragment {

    public static final String ARG_AD_SHOW = "ACB_PHONE_MESSAGE_AD_SHOW";
    private static final String DEFAULT_PLACEMENT = "MessageAlert";

    public interface AdListener {
        void onAdClicked();

        void onAdShown();
    }

    private String placement = DEFAULT_PLACEMENT;
    private String title;
    private AdListener adListener;

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.acb_ad_fragment, container, false);
        TextView titleView = (TextView) root.findViewById(R.id.ad_fragment_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        View adView = root.findViewById(R.id.ad_container);
        // Missing arguments count as false, so a fragment created without a Bundle never loads an
        // ad and hides the whole ad container.
        if (getArguments() == null || !getArguments().getBoolean(ARG_AD_SHOW)) {
            adView.setVisibility(View.GONE);
            return root;
        }
        AcbAds.Ad ad = AcbAds.getInstance().load(placement);
        ((ImageView) root.findViewById(R.id.ad_icon)).setImageBitmap(ad.getIcon());
        ((TextView) root.findViewById(R.id.ad_title)).setText(ad.title);
        ((TextView) root.findViewById(R.id.ad_body)).setText(ad.body);
        Button action = (Button) root.findViewById(R.id.ad_call_to_action);
        action.setText(ad.callToAction);
        // One click listener serves both the container and the button, so either tap reports the
        // same single click.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }
        };
        adView.setOnClickListener(onClick);
        action.setOnClickListener(onClick);
        // Shown is reported right after binding, once for each time the view is created.
        if (adListener != null) {
            adListener.onAdShown();
        }
        return root;
    }
}
