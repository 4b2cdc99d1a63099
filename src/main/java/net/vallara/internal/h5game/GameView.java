/*
 * Hosts an HTML5 game in a WebView, links page script to native code through a bridge object,
 * loads and shows interstitial and reward ads, and reports timing and lifecycle events for the
 * current launch. The constructors set up the WebView and read ad placements from the current
 * launch info. loadGame starts the page and moves state to loading, onGameInitialized moves it to
 * intialized, and closeGame or resetToIdle return it to idle, where evaluateScript drops scripts.
 * adShowState lets only one ad be on screen at a time, and the loader fields mark loads in flight.
 * Launch info is fetched fresh from the GamePlayManager singleton on every use, so it can be null
 * at any call.
 */
package net.vallara.internal.h5game;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.InterstitialAd;
import net.vallara.ads.base.RewardAd;
import net.vallara.ads.common.AdError;
import net.vallara.ads.interstitialad.InterstitialAdLoader;
import net.vallara.ads.interstitialad.InterstitialAdLoaderFactory;
import net.vallara.ads.interstitialad.InterstitialAdPreloader;
import net.vallara.ads.interstitialads.NativeInterstitial.NativeInterstitialAd;
import net.vallara.ads.rewardad.RewardAdLoader;
import net.vallara.ads.rewardad.RewardAdLoaderFactory;
import net.vallara.h5game.GameConfig;
import net.vallara.h5game.GameError;
import net.vallara.h5game.GameLaunchInfo;
import net.vallara.h5game.R;
import net.vallara.internal.h5game.utils.CountdownTimer;
import net.vallara.internal.h5game.utils.GameLogger;
import net.vallara.internal.h5game.utils.PairResultCallback;
import net.vallara.internal.h5game.utils.ResultCallback;

public class GameView extends RelativeLayout {

    /**
     * Prefix for every call into the page's handler object. setJSHandlerName replaces it, which
     * only affects scripts built afterwards.
     */
    private String jsHandlerName = "HighFive";
    private GameViewDelegate delegate;
    /**
     * Exposed to the page as "H5GameBridge". closeGame detaches it in both directions and nulls
     * this field.
     */
    private GameBridge bridge = new GameBridge();
    /**
     * Moves idle, then loading (loadGame), then intialized (onGameInitialized), then quiting (quit
     * confirmed in the dialog). closeGame and resetToIdle set it back to idle.
     */
    private GameState state = GameState.idle;

    // ads
    private String interstitialPlacement;
    /**
     * Both placements are read once, at construction. A null or empty placement makes the matching
     * load call answer "no_ad".
     */
    private String rewardPlacement;
    /**
     * Ready-to-show interstitial, filled by a finished load or by the preloader in
     * hasInterstitialAd. showInterstitialAd clears it before showing, so this field hands out each
     * ad once.
     */
    private NativeInterstitialAd loadedInterstitial;
    /**
     * Non-null only while a load is in flight; a second load request meanwhile gets
     * "ad_is_loading".
     */
    private InterstitialAdLoader interstitialAd;
    private RewardAd loadedReward;
    private RewardAdLoader rewardAd;
    /**
     * Placement of the ad now on screen, or null. While set, getAdBlockReason blocks every other
     * show, interstitial or reward.
     */
    private String adShowState;
    /**
     * Reward reported during the current reward ad; reset to 0 when a show starts.
     */
    private int rewardCount;
    private boolean paused = false;
    private String playingGameId;
    private GameLogger logger;

    /**
     * Wall-clock time when loadGame began the page load; the load and init time buckets measure
     * from it.
     */
    private long startTime;
    /**
     * Non-null while a close countdown is pending, which stops startCloseCountdown from starting a
     * second one.
     */
    private CountdownTimer closeTimer;

    public GameView(Context context) {
        super(context);
        setupWebView(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView(context);
    }

    /**
     * Upper bounds are inclusive. For example, 3000 ms gives "1-3s" and 3001 ms gives "3-5s".
     */
    private String toLoadTimeBucket(long milliseconds) {
        if (milliseconds <= 1000) {
            return "0-1s";
        } else if (milliseconds <= 3000) {
            return "1-3s";
        } else if (milliseconds <= 5000) {
            return "3-5s";
        } else if (milliseconds <= 8000) {
            return "5-8s";
        } else if (milliseconds <= 15000) {
            return "8-15s";
        } else {
            return "15s+";
        }
    }

    /**
     * An ad already on screen is checked first, so it takes priority over a missing ad. Null means
     * the show may go ahead.
     */
    private String getAdBlockReason(InterstitialAd ad) {
        if (adShowState != null) {
            return "ad_is_showing";
        } else if (ad == null) {
            return "no_ad_loaded";
        }
        return null;
    }

    /**
     * The logger is created first because both WebView clients log. The layout must be inflated
     * before getWebView, which looks up R.id.web inside it.
     */
    private void setupWebView(Context context) {
        logger = new GameLogger(context, getClass().getSimpleName());

        {
            GameLaunchInfo gamePlay = getGamePlay();
            if (gamePlay != null) {
                interstitialPlacement = gamePlay.getAdPlacement();
                rewardPlacement = gamePlay.getRewardPlacement();
            }
        }

        LayoutInflater.from(context).inflate(R.layout.h5_game_view, this);
        WebView webView = getWebView();
        WebSettings settings = webView.getSettings();
        // Pages may be loaded from file URLs. From API 16 on, such pages are kept from reading
        // other file URLs or other origins.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, a secure page may not load insecure sub-resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The back-reference is set before the object is exposed, so the first calls from the page
        // can reach this view.
        bridge.setGameView(this);
        webView.addJavascriptInterface(bridge, "H5GameBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console output goes to the logger as source#line:message. Returning true marks
                // the message as handled.
                logger.log(consoleMessage.sourceId(), "#", consoleMessage.lineNumber(), ":", consoleMessage.message());
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                logger.log("onPageFinished()", url);
                // trackEvent drops this event unless the game has the bridge enabled.
                trackEvent("h5_game_page_loaded", 0, null);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only a failure of the main page URL, compared ignoring case, ends the game.
                // Failures of sub-resources are ignored.
                if (failingUrl.equalsIgnoreCase(webView.getUrl())) {
                    reportGameError(new GameError("network_connection_failed", description));
                }
            }
        });
    }

    /**
     * Finer buckets than the load time. For example, 1500 ms gives "1-2s" and 6001 ms gives "6s+".
     */
    private String toInitTimeBucket(long milliseconds) {
        if (milliseconds <= 500) {
            return "0-0.5s";
        } else if (milliseconds <= 1000) {
            return "0.5-1s";
        } else if (milliseconds <= 2000) {
            return "1-2s";
        } else if (milliseconds <= 3000) {
            return "2-3s";
        } else if (milliseconds <= 4000) {
            return "3-4s";
        } else if (milliseconds <= 6000) {
            return "4-6s";
        } else {
            return "6s+";
        }
    }

    private WebView getWebView() {
        return (WebView) findViewById(R.id.web);
    }

    /**
     * The delegate is copied to a local variable, so the posted notice goes to the delegate set
     * when the ad started. The notice runs later on the view's message queue.
     */
    private void setAdShowState(String placement) {
        adShowState = placement;
        final GameViewDelegate delegate = this.delegate;
        if (delegate != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.onEnterActive();
                }
            });
        }
    }

    /**
     * Used both when an ad closes and when its display fails. Clearing adShowState here is what
     * allows the next show; the exit notice is posted like the enter notice.
     */
    private void dismissAd(InterstitialAd ad, String placement) {
        ad.release();
        GamePlayTracker tracker = getGamePlay();
        if (tracker != null) {
            tracker.onAdClosed(placement);
        }
        adShowState = null;
        final GameViewDelegate notify = this.delegate;
        if (notify != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    notify.onExitActive();
                }
            });
        }
    }

    /**
     * Reports the error to the tracker and then asks the delegate to close, both on the view's
     * queue. It does not reset state or tear down the WebView itself.
     */
    private void reportGameError(final GameError error) {
        post(new Runnable() {
            @Override
            public void run() {
                GamePlayTracker tracker = getGamePlay();
                if (tracker != null) {
                    tracker.onError(error);
                }
                GameViewDelegate notify = delegate;
                if (notify != null) {
                    notify.onCloseRequested();
                }
            }
        });
    }

    /**
     * Host-side callbacks. onEnterActive and onExitActive bracket an ad on screen, and
     * onCloseRequested asks the host to dismiss the game.
     */
    interface GameViewDelegate {
        void onEnterActive();

        void onExitActive();

        void onCloseRequested();
    }

    /**
     * While idle, for example after closeGame, the script is only logged. Otherwise it is posted
     * to the UI thread. On API 19 and later the result reaches the callback; earlier versions run
     * it as a javascript: URL and pass null, since no result is available.
     */
    void evaluateScript(final String script, final ValueCallback<String> callback) {
        if (state == GameState.idle) {
            logger.log("eval in idle:", script);
            return;
        }
        logger.log("eval:", script);
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWebView().evaluateJavascript(script, callback);
                } else {
                    getWebView().loadUrl("javascript:" + script);
                    if (callback != null) {
                        callback.onReceiveValue(null);
                    }
                }
            }
        });
    }

    /**
     * Safe to call with no timer pending; the field is nulled so a new countdown can start.
     */
    void cancelCloseTimer() {
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    /**
     * The teardown sets state to idle first, so later scripts are dropped. It then detaches the
     * bridge, removes both clients so the page can no longer call back, blanks the page, and asks
     * the delegate to close. The exit ad runs only for games without the bridge whose launch info
     * asks for it. Close follows whatever reason the ad callback returns, including a blocked
     * show.
     */
    void closeGame() {
        final Runnable close = new Runnable() {
            @Override
            public void run() {
                state = GameState.idle;
                GameBridge bridge = GameView.this.bridge;
                if (bridge != null) {
                    bridge.setGameView(null);
                    GameView.this.bridge = null;
                }
                WebView webView = getWebView();
                webView.removeJavascriptInterface("H5GameBridge");
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.loadUrl("about:blank");
                GameViewDelegate notify = delegate;
                if (notify != null) {
                    notify.onCloseRequested();
                }
            }
        };
        GameLaunchInfo gamePlay = getGamePlay();
        if (gamePlay != null && !gamePlay.getConfig().isBridgeEnabled() && gamePlay.isLoadExitAd()) {
            logger.log("VendorAd", "quit show ...");
            // Records whether an ad was ready at quit time, before the show is attempted.
            gamePlay.recordAdShown(loadedInterstitial != null, GameLaunchInfo.AdType.INTERSTITIAL);
            showInterstitialAd(new ResultCallback<String>() {
                @Override
                public void onResult(String reason) {
                    logger.log("VendorAd", "quit shown", reason);
                    post(close);
                }
            });
        } else {
            post(close);
        }
    }

    void invokeDidFinish(String reason, String extraJSON) {
        // Builds, for example, HighFive._invokeDidFinish('done',{"a":1}). reason goes inside
        // single quotes as given, and extraJSON must be a valid script literal; null becomes null.
        evaluateScript(jsHandlerName + "._invokeDidFinish('" + reason + "'," + (extraJSON == null ? "null" : extraJSON) + ")", null);
    }

    /**
     * Cancels loads in flight before releasing ready ads, then tells the tracker. It leaves the
     * WebView and the bridge untouched.
     */
    void destroy() {
        logger.log("destroy", "interstitial:", interstitialAd, loadedInterstitial, "reward:", rewardAd, loadedReward);

        if (interstitialAd != null) {
            interstitialAd.cancel();
            interstitialAd = null;
        }
        if (loadedInterstitial != null) {
            loadedInterstitial.release();
            loadedInterstitial = null;
        }
        if (rewardAd != null) {
            rewardAd.cancel();
            rewardAd = null;
        }
        if (loadedReward != null) {
            loadedReward.release();
            loadedReward = null;
        }
        GamePlayTracker tracker = getGamePlay();
        if (tracker != null) {
            tracker.onDestroy();
        }
    }

    /**
     * The alternate URL is used only when the launch info asks for it and the config has one.
     * Setting state to loading makes evaluateScript accept scripts from here on.
     */
    void loadGame(GameLaunchInfo gamePlay) {
        GameConfig game = gamePlay.getConfig();
        playingGameId = game.getId();
        String url;
        if (gamePlay.shouldUseAlternateUrl() && game.hasAlternateUrl()) {
            url = game.getAlternateUrl();
        } else {
            url = game.getUrl();
        }
        logger.log("load game from", url);
        getWebView().loadUrl(url);
        startTime = System.currentTimeMillis();
        state = GameState.loading;
    }

    /**
     * The callback gets null when an ad is ready, "ad_is_loading" or "no_ad" when no load starts,
     * and otherwise the load's error reason. interstitialAd is set before load is called, so
     * overlapping requests are answered "ad_is_loading".
     */
    void loadInterstitialAd(final ResultCallback<String> callback) {
        if (loadedInterstitial != null) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        } else if (interstitialAd != null) {
            if (callback != null) {
                callback.onResult("ad_is_loading");
            }
            return;
        }
        final String placement = interstitialPlacement;
        if (TextUtils.isEmpty(placement)) {
            if (callback != null) {
                callback.onResult("no_ad");
            }
            return;
        }
        interstitialAd = InterstitialAdLoaderFactory.create(placement);
        interstitialAd.load(1, new InterstitialAdLoader.LoadListener() {
            @Override
            public void onAdsReceived(InterstitialAdLoader ad, List<NativeInterstitialAd> list) {
                interstitialAd = null;
                // Only the first ad is kept. An empty list leaves the field null, so
                // onLoadFinished reports a failure.
                loadedInterstitial = list.size() > 0 ? list.get(0) : null;
            }

            @Override
            public void onLoadFinished(InterstitialAdLoader ad, AdError error) {
                interstitialAd = null;
                if (callback != null) {
                    // Success is judged by whether an ad was stored, not by the error. With no ad
                    // and a null error, the reason is built from "no_ad_loaded".
                    callback.onResult(loadedInterstitial != null ? null : GameBridge.toErrorReason(error == null ? "no_ad_loaded" : error.getMessage()));
                }
            }
        });
    }

    /**
     * Same contract and slot handling as loadInterstitialAd, using the reward placement and
     * fields.
     */
    void loadRewardAd(final ResultCallback<String> callback) {
        if (loadedReward != null) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        } else if (rewardAd != null) {
            if (callback != null) {
                callback.onResult("ad_is_loading");
            }
            return;
        }
        final String placement = rewardPlacement;
        if (TextUtils.isEmpty(placement)) {
            if (callback != null) {
                callback.onResult("no_ad");
            }
            return;
        }
        rewardAd = RewardAdLoaderFactory.create(placement);
        rewardAd.load(1, new RewardAdLoader.LoadListener() {
            @Override
            public void onAdsReceived(RewardAdLoader ad, List<RewardAd> list) {
                rewardAd = null;
                loadedReward = list.size() > 0 ? list.get(0) : null;
            }

            @Override
            public void onLoadFinished(RewardAdLoader ad, AdError error) {
                rewardAd = null;
                if (callback != null) {
                    callback.onResult(loadedReward != null ? null : GameBridge.toErrorReason(error == null ? "no_ad_loaded" : error.getMessage()));
                }
            }
        });
    }

    /**
     * Quit records the previous state and then marks quiting. Games without the bridge close at
     * once. Bridge games get a quit event that depends on whether the game had initialized, then
     * the countdown. Cancel only dismisses the dialog.
     */
    void showCloseDialog() {
        Resources resources = getResources();
        AlertDialog alert = new AlertDialog.Builder(getContext()).create();
        alert.setTitle(R.string.game_close_alert_message);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.game_close_alert_quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameConfig game = getGame();
                GameState last = state;
                state = GameState.quiting;
                if (game == null || !game.isBridgeEnabled()) {
                    closeGame();
                    return;
                }
                switch (last) {
                    case loading:
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // For example, quitting 4200 ms after loadGame tracks the "3-5s" bucket.
                        params.put("time", toLoadTimeBucket(System.currentTimeMillis() - startTime));
                        trackEvent("h5_game_quit_before_initialize", 0, params);
                        break;
                    case intialized:
                        trackEvent("h5_game_quit", 0, null);
                        break;
                    default:
                        break;
                }
                startCloseCountdown();
            }
        });
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.game_close_alert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * The callback gets a block reason right away, or later null after close or
     * "ad_display_failed". The field is cleared before the show, and the listener is attached
     * before show is posted, so no event is missed.
     */
    void showInterstitialAd(final ResultCallback<String> callback) {
        final NativeInterstitialAd ad = loadedInterstitial;
        String reason = getAdBlockReason(ad);
        if (reason != null) {
            if (callback != null) {
                callback.onResult(reason);
            }
            return;
        }
        loadedInterstitial = null;
        final String placement = interstitialPlacement;
        setAdShowState(placement);
        ad.setListener(new NativeInterstitialAd.Listener() {
            @Override
            public void onAdShown() {
                GamePlayTracker tracker = getGamePlay();
                if (tracker != null) {
                    tracker.onAdDisplayed(placement);
                }
            }

            @Override
            public void onAdClosed() {
                dismissAd(ad, placement);
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onAdClicked() {
                GamePlayTracker tracker = getGamePlay();
                if (tracker != null) {
                    tracker.onAdClicked(placement);
                }
            }

            @Override
            public void onAdDisplayFailed(AdError error) {
                dismissAd(ad, placement);
                if (callback != null) {
                    callback.onResult("ad_display_failed");
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                ad.show();
            }
        });
    }

    /**
     * When blocked, the callback gets a null count plus the reason. Otherwise it gets the reward
     * count on close and on display failure.
     */
    void showRewardAd(final PairResultCallback<Integer, String> callback) {
        final RewardAd ad = loadedReward;
        String reason = getAdBlockReason(ad);
        if (reason != null) {
            if (callback != null) {
                callback.onResult(null, reason);
            }
            return;
        }
        loadedReward = null;
        final String placement = rewardPlacement;
        setAdShowState(placement);
        rewardCount = 0;
        ad.setRewardListener(new RewardAd.RewardListener() {
            @Override
            public void onAdClicked() {
                GamePlayTracker tracker = getGamePlay();
                if (tracker != null) {
                    tracker.onAdClicked(placement);
                }
            }

            @Override
            public void onRewarded(int rewardAmount) {
                // A reported amount of 0 or less counts as 1. A later report overwrites an earlier
                // one.
                rewardCount = Math.max(rewardAmount, 1);
            }

            @Override
            public void onAdClosed() {
                dismissAd(ad, placement);
                if (callback != null) {
                    callback.onResult(rewardCount, null);
                }
            }

            @Override
            public void onAdShown() {
                GamePlayTracker tracker = getGamePlay();
                if (tracker != null) {
                    tracker.onAdDisplayed(placement);
                }
            }

            @Override
            public void onAdDisplayFailed(AdError error) {
                dismissAd(ad, placement);
                if (callback != null) {
                    // Any reward already reported is still passed along with the failure reason.
                    callback.onResult(rewardCount, "ad_display_failed");
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                ad.show();
            }
        });
    }

    boolean isPaused() {
        return paused;
    }

    /**
     * The WebView is resumed at once, while the script runs later from the view's queue.
     */
    void onResume() {
        paused = false;
        getWebView().onResume();
        evaluateScript(jsHandlerName + "._resumed()", null);
    }

    /**
     * A pause while the page is still loading counts as stopping before initialize, but only for
     * bridge games.
     */
    void onPause() {
        paused = true;
        evaluateScript(jsHandlerName + "._paused()", null);
        getWebView().onPause();
        GameConfig game = getGame();
        if (state == GameState.loading && game != null && game.isBridgeEnabled()) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("time", toLoadTimeBucket(System.currentTimeMillis() - startTime));
            trackEvent("h5_game_stop_before_initialize", 0, params);
        }
    }

    void onStop() {
        GamePlayTracker tracker = getGamePlay();
        if (tracker != null) {
            tracker.onStop();
        }
    }

    void onSessionEnded() {
        evaluateScript(jsHandlerName + "._sessionEnded()", null);
        GamePlayTracker tracker = getGamePlay();
        if (tracker != null) {
            tracker.onSessionEnded();
        }
    }

    /**
     * Unlike closeGame, this keeps the bridge and both clients attached and does not notify the
     * delegate.
     */
    void resetToIdle() {
        getWebView().loadUrl("about:blank");
        state = GameState.idle;
    }

    /**
     * The state change always happens. The events are sent only for bridge games; for example, 800
     * ms after loadGame gives "0.5-1s".
     */
    void onGameInitialized() {
        state = GameState.intialized;
        if (getGame() != null && getGame().isBridgeEnabled()) {
            trackEvent("h5_game_initialize", 0, null);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("time", toInitTimeBucket(System.currentTimeMillis() - startTime));
            trackEvent("h5_game_initialize_time_cost", 0, params);
        }
    }

    /**
     * When nothing is held, this takes one preloaded ad for the placement and stores it, so a true
     * result means showInterstitialAd has an ad to use.
     */
    boolean hasInterstitialAd() {
        if (loadedInterstitial != null) {
            return true;
        }
        List<NativeInterstitialAd> preloaded = InterstitialAdPreloader.fetch(interstitialPlacement, 1);
        if (!preloaded.isEmpty()) {
            loadedInterstitial = preloaded.get(0);
            return true;
        }
        return false;
    }

    /**
     * The page is told about the close touch at once, and closeGame runs when the timer fires. The
     * timer is kept in closeTimer so cancelCloseTimer can stop it.
     */
    private void startCloseCountdown() {
        if (closeTimer != null) {
            logger.log("touchUpClose but timer is on countdown.");
            return;
        }
        closeTimer = new CountdownTimer();
        closeTimer.start(1000, new Runnable() {
            @Override
            public void run() {
                closeGame();
            }
        });
        evaluateScript(jsHandlerName + "._closeButtonTouchUp()", null);
    }

    /**
     * Dropped when there is no launch info or the bridge is disabled. Otherwise it is built with
     * the game id and logged through the launch info.
     */
    void trackEvent(String eventName, double eventValue, Map<String, Object> params) {
        GameLaunchInfo gamePlay = getGamePlay();
        GameConfig game = gamePlay == null ? null : gamePlay.getConfig();
        if (game != null && game.isBridgeEnabled()) {
            gamePlay.logEvent(GameEventBuilder.getInstance().build(game.getId(), eventName, eventValue, params));
        }
    }

    GameConfig getGame() {
        GameLaunchInfo gamePlay = getGamePlay();
        return gamePlay == null ? null : gamePlay.getConfig();
    }

    GameLaunchInfo getGamePlay() {
        // Read from the singleton on each call, so it can change or become null during the view's
        // life.
        return GamePlayManager.getInstance().getCurrentLaunchInfo();
    }

    public String getPlayingGameID() {
        return playingGameId;
    }

    void setDelegate(GameViewDelegate delegate) {
        this.delegate = delegate;
    }

    void setJSHandlerName(String jsHandlerName) {
        this.jsHandlerName = jsHandlerName;
    }

    enum GameState {
        idle,
        loading,
        intialized,
        quiting
    }
}
