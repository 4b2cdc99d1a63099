/*
 * Robolectric tests of the in-call theme guide and its preview. The guide is opened through Host
 * with a style and a source. The tests check its picture, its result code, whether Stats has flash
 * enabled and the preview that follows OK. One test injects a policy config through ConfigReader's
 * static fields. The last watches the preview window's colour while started and after stopping.
 */
package com.bravoria.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bravoria.call.R;
import com.bravoria.call.config.Stats;
import com.fenrarex.jalmezo.Host;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.ConfigReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InCallThemeGuideActivityTest {

    private final Host host = new Host();

    /**
     * Lets a second pass, then opens the guide with its call.style and call.from extras.
     */
    private Activity openGuide(int style, int from) {
        host.run(Duration.ofSeconds(1));
        return host.open(new Intent(host.app(), InCallThemeGuideActivity.class)
                .putExtra("call.style", style).putExtra("call.from", from));
    }

    private int guideImage(Activity guide) {
        ImageView image = (ImageView) guide.findViewById(R.id.acb_phone_theme_guide_image);
        // Reads back which drawable resource the image was made from, so each style's picture can
        // be compared by id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dialogGuideOkEnablesFlashAndOpensPreview() {
        // Flash starts disabled, so canShow turning true can only come from the OK button.
        Stats.setFlashEnabled(false);
        Activity guide = openGuide(1, 100);
        // Style 1 shows the dialog picture; style 2, below, shows the full-screen one.
        assertEquals(R.drawable.acb_phone_guide_dialog, guideImage(guide));
        guide.findViewById(R.id.activate_alert_enable_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        host.run(Duration.ofSeconds(1));
        assertTrue(host.top() instanceof InCallThemePreviewActivity);
        assertTrue(Stats.canShow());
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("ScreenFlash_GuideAlert_OK"));
    }

    @Test
    public void fullImageGuideCancelLeavesFlashOff() {
        Stats.setFlashEnabled(false);
        Activity guide = openGuide(2, 200);
        assertEquals(R.drawable.acb_phone_guide_full, guideImage(guide));
        guide.findViewById(R.id.activate_alert_cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
        assertFalse(Stats.canShow());
    }

    @Test
    public void policyLinksNeedTheirUrlAndBackIsBlockedByPolicy() throws Exception {
        Activity guide = openGuide(1, 100);
        // With no policy config the privacy link is hidden and back closes the guide.
        assertEquals(View.GONE, guide.findViewById(R.id.welcome_guide_privacy_policy).getVisibility());
        guide.onBackPressed();
        assertTrue(guide.isFinishing());

        // Both ConfigReader static fields are set directly, and org.json accepts this JSON's
        // unquoted keys and single quotes. Only a privacy URL is given, so the terms link stays
        // hidden, and BackBlocked keeps the guide open on back.
        ReflectionHelpers.setStaticField(ConfigReader.class, "loadedFor", HSApplication.getAppContext());
        ReflectionHelpers.setStaticField(ConfigReader.class, "root", new JSONObject(
                "{Application: {Policy: {PrivacyPolicyUrl: 'https://example.com/p', BackBlocked: true}}}"));
        guide = host.open(new Intent(host.app(), InCallThemeGuideActivity.class));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.welcome_guide_privacy_policy).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.welcome_guide_terms_of_service).getVisibility());
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.welcome_guide_privacy_policy).performClick();
        // The privacy link starts an activity whose data is the configured URL.
        assertEquals("https://example.com/p", shadowOf(guide).getNextStartedActivity().getDataString());
        // Clears the injected config so later tests do not see this policy.
        ReflectionHelpers.setStaticField(ConfigReader.class, "root", null);
    }

    @Test
    public void previewFlashesOnlyWhileStarted() {
        ActivityController<InCallThemePreviewActivity> controller =
                Robolectric.buildActivity(InCallThemePreviewActivity.class).setup();
        View window = controller.get().findViewById(R.id.prev_flash_window);
        host.run(Duration.ofMillis(100));
        // Samples the window colour 100 ms in and again 300 ms later; flashing changes it in
        // between.
        int first = ((ColorDrawable) window.getBackground()).getColor();
        host.run(Duration.ofMillis(300));
        assertTrue(first != ((ColorDrawable) window.getBackground()).getColor());
        controller.pause().stop();
        // Once stopped, another second passes and the colour stays as it was.
        int stopped = ((ColorDrawable) window.getBackground()).getColor();
        host.run(Duration.ofSeconds(1));
        assertEquals(stopped, ((ColorDrawable) window.getBackground()).getColor());
    }
}
