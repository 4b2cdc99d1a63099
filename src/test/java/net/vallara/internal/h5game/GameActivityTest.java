/*
 * Robolectric tests of the HTML5 game screen. GameActivity takes the launch info held by the
 * GamePlayManager singleton, shows a loading page, and then loads the game URL into its WebView.
 * The tests start games through AcbH5Game.startGame or an ActivityController and advance a shared
 * Host's clock past the loading delay. They check the page and its WebView settings, relaunches,
 * the close dialog with and without the JavaScript bridge, bucketed timing events, enter and exit
 * interstitials, and where the toolbar logo comes from. State is read from the WebView shadow,
 * from the Analytics log, and from private fields set or read by reflection.
 */
package net.vallara.internal.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenrarex.jalmezo.Host;
import com.tormerio.app.analytics.Analytics;

import net.vallara.ads.base.InterstitialAd;
import net.vallara.ads.interstitialads.NativeInterstitial.AcbNativeInterstitialActivity;
import net.vallara.h5game.AcbH5Game;
import net.vallara.h5game.GameConfig;
import net.vallara.h5game.GameLaunchInfo;
import net.vallara.h5game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private final Host host = new Host();

    @Before
    public void noGame() {
        // The launch info lives in a singleton, so it is cleared before each test; otherwise one
        // test's game would carry over into the next.
        GamePlayManager.getInstance().setCurrentLaunchInfo(null);
        // Frames come as time passes, so the loading page's animations do not move the clock.
        ShadowChoreographer.setPaused(true);
    }

    private static GameLaunchInfo game(String id, boolean toolbar, boolean bridge) {
        return new GameLaunchInfo(new GameConfig(id, "Game " + id, "file:///game/" + id + ".html")
                .setToolbar(toolbar).setBridgeEnabled(bridge));
    }

    private static ActivityController<GameActivity> play(GameLaunchInfo info, ActivityController<GameActivity> controller) {
        GamePlayManager.getInstance().setCurrentLaunchInfo(info);
        // A null controller builds and sets up a new activity; otherwise the running activity gets
        // a new intent, which acts as a relaunch.
        return controller == null ? Robolectric.buildActivity(GameActivity.class).setup() : controller.newIntent(new Intent());
    }

    private static String url(Activity activity) {
        // The last URL passed to loadUrl on the WebView's shadow, or null if none was loaded.
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    /**
     * True when a single Analytics line contains every part; the labelled continue moves to the
     * next line as soon as one part is missing.
     */
    private static boolean logged(String... parts) {
        next:
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Analytics.TAG)) {
            for (String part : parts) {
                if (!item.msg.contains(part)) {
                    continue next;
                }
            }
            return true;
        }
        return false;
    }

    /** Opens the close dialog by back, or by the toolbar's close item, and answers it. */
    private void answerCloseDialog(boolean quit, boolean byMenu) {
        if (byMenu) {
            ((Toolbar) host.top().findViewById(R.id.h5_game_toolbar)).getMenu().performIdentifierAction(R.id.action_close, 0);
        } else {
            host.top().onBackPressed();
        }
        // The positive button quits the game and the negative one stays in it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(quit ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void startGameLoadsItsPage() {
        AcbH5Game.startGame(game("a", true, false));
        host.run(Duration.ofMillis(100));
        assertEquals("file:///game/a.html", url(host.top()));
        assertTrue(host.visibleText().contains("Game a"));
        WebSettings settings = ((WebView) host.top().findViewById(R.id.web)).getSettings();
        // Pages loaded from file URLs may reach neither other files nor other origins, and mixed
        // content is never allowed.
        assertFalse(settings.getAllowFileAccessFromFileURLs() || settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());

        GameLaunchInfo info = game("b", false, false).setUseAlternateUrl(true);
        info.getConfig().setAlternateUrl("file:///game/b-alt.html");
        AcbH5Game.startGame(info);
        // At 2800 ms the loading page is still fully opaque and no URL has been loaded; by 3100 ms
        // the alternate URL is loaded because setUseAlternateUrl was set.
        host.run(Duration.ofMillis(2800));
        assertTrue(host.visibleText().contains("Getting your game ready"));
        ImageView icon = host.top().findViewById(R.id.game_loading_page_icon);
        assertEquals(255, icon.getImageAlpha());
        assertEquals(1f, icon.getAlpha(), 0f);
        assertNull(url(host.top()));
        host.run(Duration.ofMillis(300));
        assertEquals("file:///game/b-alt.html", url(host.top()));
        assertFalse(host.visibleText().contains("Getting your game ready"));
    }

    @Test
    public void withoutLaunchInfoItFinishes() {
        host.open(new Intent(host.app(), GameActivity.class));
        // With no launch info the activity finishes at once, so nothing is left on top.
        assertNull(host.top());
    }

    @Test
    public void sameGameRelaunchedKeepsPlaying() {
        ActivityController<GameActivity> controller = play(game("a", false, false), null);
        View loading = controller.get().findViewById(R.id.loading_view);
        host.run(Duration.ofMillis(3000));
        assertEquals(View.GONE, loading.getVisibility());

        // Relaunching the same id keeps the page and keeps the loading view hidden; a different id
        // shows the loading view again and blanks the WebView with about:blank.
        play(game("a", false, false), controller);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("file:///game/a.html", url(controller.get()));

        play(game("b", false, false), controller);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("about:blank", url(controller.get()));
        // A game launched during the loading page starts 3 s after its own launch.
        host.run(Duration.ofMillis(1000));
        play(game("c", false, false), controller);
        // Game c was launched 1000 ms after b. At 2500 ms after c the loading view still shows,
        // and at 3000 ms c's URL is loaded, not b's.
        host.run(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, loading.getVisibility());
        host.run(Duration.ofMillis(500));
        assertEquals("file:///game/c.html", url(controller.get()));
    }

    @Test
    public void quitClosesAtOnceOrAfterTheBridgeCountdown() {
        AcbH5Game.startGame(game("a", true, false));
        host.run(Duration.ofMillis(100));
        // Declining keeps the game running; quitting without the bridge finishes it with no
        // further delay.
        answerCloseDialog(false, false);
        host.run(Duration.ofSeconds(1));
        assertFalse(host.top().isFinishing());
        answerCloseDialog(true, false);
        host.run(Duration.ZERO);
        assertNull(host.top());

        AcbH5Game.startGame(game("b", true, true));
        host.run(Duration.ofMillis(100));
        Activity activity = host.top();
        // With the bridge on, quitting from the toolbar's close item first calls
        // HighFive._closeButtonTouchUp() in the page. The activity is not yet finishing after 500
        // ms but is after 1000 ms, and a quit before the game initialized is logged in the 0-1s
        // bucket.
        answerCloseDialog(true, true);
        host.run(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());
        assertEquals("HighFive._closeButtonTouchUp()", shadowOf((WebView) activity.findViewById(R.id.web)).getLastEvaluatedJavascript());
        assertTrue(logged("h5_game_quit_before_initialize", "game_id, b", "time, 0-1s"));
        host.run(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadAndInitTimesAreBucketed() {
        ActivityController<GameActivity> controller = play(game("c", true, true), null);
        GameView view = controller.get().findViewById(R.id.h5_game_view);
        // The view times the page by the wall clock: the load is moved back in time.
        ReflectionHelpers.setField(view, "startTime", System.currentTimeMillis() - 4000);
        // No stop event is logged until the activity stops.
        assertFalse(logged("h5_game_stop ["));
        controller.pause().stop();
        // Going back 4000 ms puts a stop before initialization in the 3-5s bucket, while the stop
        // event itself carries only the game id.
        assertTrue(logged("h5_game_stop_before_initialize", "time, 3-5s"));
        assertTrue(logged("h5_game_stop [game_id, c]"));
        controller.start().resume();
        // Initialization 2500 ms after the load falls in the 2-3s bucket.
        ReflectionHelpers.setField(view, "startTime", System.currentTimeMillis() - 2500);
        view.onGameInitialized();
        assertTrue(logged("h5_game_initialize_time_cost", "time, 2-3s"));
    }

    @Test
    public void enterAdAfterLoadingPageExitAdBeforeClosing() {
        AcbH5Game.startGame(game("d", false, false).setAdPlacement("GameEnter").setPreloadEnterAd(true).setLoadExitAd(true));
        // With the enter ad preloaded, 3100 ms (just past the 3 s loading page) puts the
        // interstitial on top and logs the ad chance as shown; closing it brings back the game
        // page.
        host.run(Duration.ofMillis(3100));
        assertTrue(host.top() instanceof AcbNativeInterstitialActivity);
        assertTrue(logged("h5_game_ad_chance", "shown, true"));
        host.top().finish();
        host.run(Duration.ZERO);
        Activity game = host.top();
        assertEquals("file:///game/d.html", url(game));

        // With an exit ad loaded, quitting shows the interstitial first, and the game finishes
        // only after the ad is closed.
        answerCloseDialog(true, false);
        host.run(Duration.ofMillis(200));
        assertTrue(host.top() instanceof AcbNativeInterstitialActivity);
        assertFalse(game.isFinishing());
        host.top().finish();
        host.run(Duration.ZERO);
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitAdThatCannotBeDisplayedStillQuits() {
        AcbH5Game.startGame(game("e", false, false).setAdPlacement("GameExit").setLoadExitAd(true));
        host.run(Duration.ofMillis(3100));
        Activity game = host.top();
        GameView view = game.findViewById(R.id.h5_game_view);
        ((InterstitialAd) ReflectionHelpers.getField(view, "loadedInterstitial")).release();
        answerCloseDialog(true, false);
        host.run(Duration.ofMillis(200));
        assertTrue(game.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("GameView").stream().anyMatch(item -> item.msg.equals("VendorAd quit shown ad_display_failed")));
    }

    @Test
    public void iconFromBitmapElseFileElseDownload() throws Exception {
        File file = png("icon");
        String url = png("remote").toURI().toString();
        Bitmap given = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A bitmap, a path and a URL are all given; the bitmap wins and is used as the same
        // object.
        GameLaunchInfo info = game("a", true, false).setIconBitmap(given).setIconPath(file.getPath());
        info.getConfig().setIconUrl(url);
        ActivityController<GameActivity> controller = play(info, null);
        ImageView logo = controller.get().findViewById(R.id.iv_logo);
        assertSame(given, ((BitmapDrawable) logo.getDrawable()).getBitmap());

        info = game("b", true, false).setIconPath(file.getPath());
        info.getConfig().setIconUrl(url);
        // Without a bitmap, the file at the path is decoded in the background.
        play(info, controller);
        assertEquals(file.getPath(), logoSource(logo));

        info = game("c", true, false);
        info.getConfig().setIconUrl(url);
        // With only a URL, the icon is downloaded into the activity's cache directory and decoded
        // from there.
        play(info, controller);
        assertEquals(controller.get().getCacheDir(), new File(logoSource(logo)).getParentFile());
    }

    private static File png(String name) throws Exception {
        // Writes a blank 4x4 PNG to a temporary file to serve as an icon source.
        File file = File.createTempFile(name, ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", file);
        return file;
    }

    /**
     * Waits for the background download and decode to set a new logo; the file it came from. The main
     * looper runs what other threads posted only when its clock moves.
     */
    private static String logoSource(ImageView logo) throws Exception {
        Object before = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Polls at most 100 times at 50 ms, about 5 s of real time, moving the looper clock 1 ms
        // each round; it stops early once the bitmap changes.
        for (int i = 0; i < 100 && ((BitmapDrawable) logo.getDrawable()).getBitmap() == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // The bitmap's shadow records the path it was decoded from.
        return shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getCreatedFromPath();
    }
}
