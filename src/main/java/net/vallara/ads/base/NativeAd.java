package net.vallara.ads.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.vallara.AcbAds;
import net.vallara.ads.R;

/**
 * An ad's content from the ad network, put into the views of an ad layout (ad_title, ad_body,
 * ad_icon, ad_cta; a layout may leave some out). A click on the call to action is the ad's event.
 */
public class NativeAd {

    public interface Listener {
        void onEvent(AdInfo adInfo);
    }

    private final AcbAds.Ad ad;
    private Listener listener;

    public NativeAd(AcbAds.Ad ad) {
        this.ad = ad;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void bindViews(View root) {
        setText(root, R.id.ad_title, ad.title);
        setText(root, R.id.ad_body, ad.body);
        TextView cta = setText(root, R.id.ad_cta, ad.callToAction);
        ImageView icon = (ImageView) root.findViewById(R.id.ad_icon);
        if (icon != null) {
            icon.setImageBitmap(ad.getIcon());
        }
        if (cta != null) {
            cta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEvent(new AdInfo(ad.placement));
                    }
                }
            });
        }
    }

    private static TextView setText(View root, int id, String text) {
        TextView view = (TextView) root.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
        return view;
    }
}
