/*
 * Hosts an HTML5 game full screen, using the launch info that GamePlayManager currently holds and
 * finishing at once when there is none. onCreate and onNewIntent both call loadGame, which does
 * nothing if that game id is already playing. Games with a toolbar start at once. Others first
 * show GameLoadingView for 3 seconds and may preload and then show an interstitial ad. The icon
 * comes from an in-memory bitmap, a file decoded on a worker thread, or a downloaded URL.
 * onStart/onStop and the game view's active callbacks share activeCount, and the view's session
 * ends only when that count falls to zero.
 */
package net.vallara.internal.h5game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.vallara.ads.interstitialad.InterstitialAdPreloader;
import net.vallara.h5game.GameConfig;
import net.vallara.h5game.GameError;
import net.vallara.h5game.GameLaunchInfo;
import net.vallara.h5game.R;
import net.vallara.internal.h5game.utils.FileDownloader;
import net.vallara.internal.h5game.utils.GameLogger;
import net.vallara.internal.h5game.utils.PairResultCallback;
import net.vallara.internal.h5game.utils.ResultCallback;

public class GameActivity extends AppCompatActivity {

    private GameLogger logger;
    /**
     * Counts this activity's started state plus the game view's active state. Only the 1 to 0 edge
     * reaches the game view.
     */
    private int activeCount = 0;
    /** The loading page's delayed start of the game, removed when another load or destroy comes first. */
    private Runnable pendingLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log tag is the runtime class's simple name, so a subclass logs under its own name.
        logger = new GameLogger(this, getClass().getSimpleName());

        setContentView(R.layout.h5_game_activity);

        Toolbar toolbar = getToolbar();
        setSupportActionBar(toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Close opens the view's dialog instead of finishing; the activity finishes only
                // when the view calls onCloseRequested.
                if (id == R.id.action_close) {
                    getGameView().showCloseDialog();
                    return true;
                }
                return false;
            }
        });

        // The game view's active transitions feed the same counter as onStart/onStop, so the view
        // is stopped only when neither the activity nor the view is active.
        getGameView().setDelegate(new GameView.GameViewDelegate() {
            @Override
            public void onEnterActive() {
                updateActiveCount(true);
            }

            @Override
            public void onExitActive() {
                updateActiveCount(false);
            }

            @Override
            public void onCloseRequested() {
                GameActivity.this.finish();
            }
        });

        logger.log("onCreate()");
        loadGame();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.log("onNewIntent()");
        GameView h5GameView = getGameView();
        // The view is paused while the launch info is swapped and resumed afterwards. If the id is
        // unchanged, loadGame does nothing and this pause/resume pair is the only effect.
        h5GameView.onPause();
        loadGame();
        h5GameView.onResume();
    }

    /**
     * Reads the current launch info and, only when its game id differs from the playing one,
     * resets the view, sets the toolbar visibility, title and icon, and starts the game either
     * directly or after the loading page.
     */
    private void loadGame() {
        GameLaunchInfo info = GamePlayManager.getInstance().getCurrentLaunchInfo();
        if (info == null) {
            finish();
            return;
        }
        final GameView gameView = getGameView();
        GameConfig config = info.getConfig();
        String loadedGameID = gameView.getPlayingGameID();
        // config.getId() is dereferenced unconditionally, so a config must carry a non-null id; a
        // null playing id never matches and always loads.
        if (!config.getId().equals(loadedGameID)) {
            // A null id means the view is idle, so there is nothing to reset.
            if (loadedGameID != null) {
                gameView.resetToIdle();
            }
            // Drops a delayed start left by an earlier load, so a previous game's timer cannot
            // start a game after this switch.
            gameView.removeCallbacks(pendingLoad);
            getToolbar().setVisibility(config.hasToolbar() ? View.VISIBLE : View.GONE);

            final Runnable runLoadGame = new Runnable() {
                @Override
                public void run() {
                    // The launch info is read again when this runs, so if it was cleared during
                    // the delay, no game is loaded and the loading page stays up.
                    GameLaunchInfo info = GamePlayManager.getInstance().getCurrentLaunchInfo();
                    if (info != null) {
                        logger.log("loading game");
                        getLoadingView().setVisibility(View.GONE);
                        gameView.loadGame(info);
                    }
                }
            };
            if (config.hasToolbar()) {
                runLoadGame.run();
            } else {
                GameLoadingView loadingView = getLoadingView();
                loadingView.setVisibility(View.VISIBLE);
                // The progress animation starts after the view's 300 ms fade-in, so a 3000 ms fill
                // ends at 3300 ms, shortly after this 3000 ms timer fires.
                loadingView.startLoadingAnimation(3000L);
                final boolean preload = info.isPreloadEnterAd();
                logger.log("VendorAd", "loading, preload?", preload);
                final String placement = info.getAdPlacement();
                // Preloads one ad, and only when both the preload flag and a non-empty placement
                // are set.
                if (preload && !TextUtils.isEmpty(placement)) {
                    InterstitialAdPreloader.preload(1, placement);
                }
                // Show the loading page for a fixed time, then optionally the enter ad, then the game
                gameView.postDelayed(pendingLoad = new Runnable() {
                    @Override
                    public void run() {
                        GameLaunchInfo info = GamePlayManager.getInstance().getCurrentLaunchInfo();
                        if (info != null) {
                            final boolean reloadAfterShow = info.isLoadExitAd();
                            // The enter ad is shown only if preloading was requested and the view
                            // already has an interstitial ready when the timer fires.
                            boolean shouldShow = preload && gameView.hasInterstitialAd();
                            if (shouldShow) {
                                logger.log("VendorAd", "enter show ...");
                                gameView.showInterstitialAd(new ResultCallback<String>() {
                                    @Override
                                    public void onResult(String reason) {
                                        logger.log("VendorAd", "enter shown, load again?", reloadAfterShow);
                                        // After the enter ad, another interstitial is loaded only
                                        // when the exit-ad flag is set.
                                        if (reloadAfterShow) {
                                            gameView.loadInterstitialAd(null);
                                        }
                                    }
                                });
                            } else {
                                logger.log("VendorAd", "enter don't show, load exit ad?", reloadAfterShow);
                                if (info.isLoadExitAd()) {
                                    gameView.loadInterstitialAd(null);
                                }
                            }
                            // The outcome is recorded only when preloading was requested, with
                            // true if the ad was shown.
                            if (preload) {
                                info.recordAdShown(shouldShow, GameLaunchInfo.AdType.INTERSTITIAL);
                            }
                            // The game starts right after the ad show is requested and does not
                            // wait for the ad's callback.
                            runLoadGame.run();
                        }
                    }
                }, 3000L);
            }
            ((TextView) findViewById(R.id.tv_title)).setText(config.getName());
            loadIcon(info, config.getIconUrl());
        }
    }

    /**
     * Checks for null because the logo view may be absent from the inflated layout.
     */
    private void showLogo(Bitmap bitmap) {
        ImageView imageView = ((ImageView) findViewById(R.id.iv_logo));
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Decodes on a new thread each call and hands the bitmap to the UI thread. A path that fails
     * to decode gives null, and nothing changes.
     */
    private void loadIconFile(final String path) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);
                logger.log("decoded icon", bitmap, "from", path);
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setIconBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The order is an in-memory bitmap, then a file path, then a URL, and nothing happens when all
     * are empty. Only the file and URL routes also set the loading view's icon, through
     * setIconBitmap.
     */
    private void loadIcon(GameLaunchInfo info, String iconUrl) {
        Bitmap customBitmap = info.getIconBitmap();
        if (customBitmap != null) {
            showLogo(customBitmap);
        } else {
            // use configured path and url
            String path = info.getIconPath();
            if (!TextUtils.isEmpty(path)) {
                loadIconFile(path);
            } else {
                if (!TextUtils.isEmpty(iconUrl)) {
                    FileDownloader.download(
                            this,
                            iconUrl,
                            new PairResultCallback<String, GameError>() {
                                @Override
                                public void onResult(String path, GameError error) {
                                    // A null path means the download failed; the error is only
                                    // logged and no icon is shown.
                                    if (path == null) {
                                        logger.log("download icon failed", error);
                                    } else {
                                        loadIconFile(path);
                                    }
                                }
                            },
                            null
                    );
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the view on every start; onStop pauses it, so the two stay paired.
        getGameView().onResume();
        updateActiveCount(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getGameView().onPause();
        updateActiveCount(false);
    }

    /**
     * For example: onStart gives 1, the view enters active and gives 2, onStop gives 1, and the
     * view exits and gives 0, which stops the view and ends its session. Increments never trigger
     * anything.
     */
    private void updateActiveCount(boolean start) {
        activeCount += start ? 1 : -1;

        if (!start && activeCount == 0) {
            getGameView().onStop();
            getGameView().onSessionEnded();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so Back never finishes directly; it goes through the close dialog.
        getGameView().showCloseDialog();
    }

    @Override
    protected void onDestroy() {
        getToolbar().setOnMenuItemClickListener(null);
        GameView gameView = getGameView();
        // The pending delayed start is removed before destroy, so it cannot run against a
        // destroyed view.
        gameView.removeCallbacks(pendingLoad);
        gameView.destroy();
        // The delegate is cleared only after destroy, so any delegate calls made during destroy
        // still reach this activity.
        gameView.setDelegate(null);
        super.onDestroy();
    }

    private GameView getGameView() {
        // The view is looked up on every call and no reference is cached.
        return (GameView) findViewById(R.id.h5_game_view);
    }

    private void setIconBitmap(Bitmap bitmap) {
        showLogo(bitmap);
        GameLoadingView loadingView = getLoadingView();
        loadingView.setIconImage(bitmap);
    }

    private Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.h5_game_toolbar);
    }

    private GameLoadingView getLoadingView() {
        return (GameLoadingView) findViewById(R.id.loading_view);
    }
}
