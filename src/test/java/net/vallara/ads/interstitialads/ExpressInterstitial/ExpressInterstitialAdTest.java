/*
 * Shows an ExpressInterstitialAd through the Host. It checks the ad's texts and that its view sits
 * inside the express frame, and that tapping the button and then the close control reaches the
 * listener as shown, clicked, closed, in that order. It also checks how style names map, with
 * unknown names and null falling back to FULL.
 */
package net.vallara.ads.interstitialads.ExpressInterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrarex.jalmezo.Host;

import net.vallara.ads.R;
import net.vallara.ads.interstitialads.ExpressInterstitial.ui.ExpressInterstitialViewFactory.ExpressInterstitialStyle;
import net.vallara.ads.interstitialads.NativeInterstitial.NativeInterstitialAdTest.Notices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExpressInterstitialAdTest {

    @Test
    public void shownInItsFrameThenClickedAndClosed() {
        Host host = new Host();
        // The name "Express" is expected back both as the title and in "Ad for Express".
        ExpressInterstitialAd ad = new ExpressInterstitialAd("Express");
        Notices notices = new Notices();
        // Notices records each listener call into seen, one word followed by a space each.
        ad.setListener(notices);
        ad.show();
        host.run(Duration.ofSeconds(1));
        Activity screen = host.top();

        assertTrue(host.visibleText().containsAll(Arrays.asList("Express", "Ad for Express", "Open")));
        assertTrue(screen.findViewById(R.id.express_ad_frame).findViewById(R.id.ad_title) != null);
        screen.findViewById(R.id.ad_cta).performClick();
        screen.findViewById(R.id.interstitial_close).performClick();
        // 200 ms of looper time lets the close finish before the recorded calls are compared.
        host.run(Duration.ofMillis(200));
        assertEquals("shown clicked closed ", notices.seen.toString());
    }

    @Test
    public void styleNamesFallBackToFull() {
        // "Card" maps to CARD despite its case. An unknown name and null both give FULL.
        assertEquals(ExpressInterstitialStyle.CARD, ExpressInterstitialStyle.fromName("Card"));
        assertEquals(ExpressInterstitialStyle.FULL, ExpressInterstitialStyle.fromName("banner"));
        assertEquals(ExpressInterstitialStyle.FULL, ExpressInterstitialStyle.fromName(null));
    }
}
