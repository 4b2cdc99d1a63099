/*
 * Robolectric tests that show a NativeInterstitialAd through a shared Host and check what ends up
 * on the top activity: the ad's text, the orientation of its view in portrait and landscape, and
 * the order of listener notices recorded by Notices. The show helper sets the listener before
 * calling show and then lets the host run, so every notice from the display is caught. The tests
 * also check that an ad is no longer ready after one show, that a second show only fails, and that
 * a released ad reports not ready.
 */
package net.vallara.ads.interstitialads.NativeInterstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.fenrarex.jalmezo.Host;

import net.vallara.ads.R;
import net.vallara.ads.base.InterstitialAd;
import net.vallara.ads.common.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialAdTest {

    /** Records the notices an ad sends, in order. */
    public static class Notices implements InterstitialAd.Listener {
        /**
         * Each notice appends one word and a space, so a test compares the whole sequence as one
         * string, e.g. "shown clicked closed ".
         */
        public final StringBuilder seen = new StringBuilder();

        @Override
        public void onAdShown() {
            seen.append("shown ");
        }

        @Override
        public void onAdClicked() {
            seen.append("clicked ");
        }

        @Override
        public void onAdClosed() {
            seen.append("closed ");
        }

        @Override
        public void onAdDisplayFailed(AdError error) {
            seen.append("failed ");
        }
    }

    private final Host host = new Host();

    /**
     * The listener has to be set before show, or the shown notice is lost; the host then runs for
     * one second and the activity on top is returned for view lookups.
     */
    private Activity show(NativeInterstitialAd ad, Notices notices) {
        ad.setListener(notices);
        ad.show();
        host.run(Duration.ofSeconds(1));
        return host.top();
    }

    @Test
    public void shownInPortraitThenClickedAndClosed() {
        NativeInterstitialAd ad = new NativeInterstitialAd("GameEnter");
        Notices notices = new Notices();
        // A freshly made ad is ready; after a single show isReady turns false.
        assertTrue(ad.isReady());
        Activity screen = show(ad, notices);

        assertFalse(ad.isReady());
        List<String> text = host.visibleText();
        // AcbAds.Ad builds this text: the title is the placement, the body is "Ad for " plus the
        // placement, and the call to action is "Open".
        assertTrue(text.toString(), text.containsAll(Arrays.asList("GameEnter", "Ad for GameEnter", "Open")));
        // The ad view is root_view's first child, and its orientation shows which layout was
        // inflated: vertical in the default portrait configuration.
        LinearLayout adView = (LinearLayout) ((LinearLayout) screen.findViewById(R.id.root_view)).getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, adView.getOrientation());

        screen.findViewById(R.id.ad_cta).performClick();
        screen.findViewById(R.id.interstitial_close).performClick();
        // Both clicks are dispatched at once, and the host runs 200 ms before the record is read,
        // so the closed notice has arrived.
        host.run(Duration.ofMillis(200));
        assertEquals("shown clicked closed ", notices.seen.toString());
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void landscapeUsesTheLandLayout() {
        // "+land" adds the landscape qualifier for this test only, so the land layout with its
        // horizontal ad view is inflated.
        RuntimeEnvironment.setQualifiers("+land");
        Notices notices = new Notices();
        Activity screen = show(new NativeInterstitialAd("GameExit"), notices);

        LinearLayout adView = (LinearLayout) ((LinearLayout) screen.findViewById(R.id.root_view)).getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, adView.getOrientation());
        assertTrue(host.visibleText().contains("Ad for GameExit"));
        // Nothing was clicked or closed here, so only the shown notice is recorded.
        assertEquals("shown ", notices.seen.toString());
    }

    @Test
    public void screenWithoutAdStaysEmpty() {
        // An intent that carries no ad leaves root_view with no children.
        Activity screen = host.open(new Intent(host.app(), AcbNativeInterstitialActivity.class));
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.root_view)).getChildCount());
    }

    @Test
    public void adIsShownOnceAndNotAfterRelease() {
        NativeInterstitialAd ad = new NativeInterstitialAd("GameEnter");
        Notices notices = new Notices();
        show(ad, notices);
        host.top().finish();
        host.run(Duration.ofMillis(200));
        // Showing the same ad again after its screen finished adds a failed notice instead of a
        // second shown.
        ad.show();
        host.run(Duration.ofMillis(500));
        assertEquals("shown closed failed ", notices.seen.toString());

        // An ad released before it was ever shown is not ready either.
        NativeInterstitialAd released = new NativeInterstitialAd("GameEnter");
        released.release();
        assertFalse(released.isReady());
    }
}
