package net.vallara.internal.h5game;

import android.webkit.JavascriptInterface;

import net.vallara.internal.h5game.utils.PairResultCallback;
import net.vallara.internal.h5game.utils.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The page's side of the host, exposed to JavaScript as H5GameBridge. The page's calls arrive on
 * the bridge thread and are run on the game view's thread; a call that finishes later is answered
 * through the view's invokeDidFinish with an empty reason on success.
 */
public class GameBridge {

    private volatile GameView gameView;

    /**
     * Turns an ad network's message into a reason the page gets inside a quoted string: lower case,
     * anything but letters and digits becomes '_'.
     */
    static String toErrorReason(String message) {
        return message.toLowerCase().replaceAll("[^a-z0-9]+", "_");
    }

    void setGameView(GameView gameView) {
        this.gameView = gameView;
    }

    private void run(final Call call) {
        final GameView view = gameView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    call.run(view);
                }
            });
        }
    }

    private interface Call {
        void run(GameView view);
    }

    private static ResultCallback<String> answer(final GameView view) {
        return new ResultCallback<String>() {
            @Override
            public void onResult(String reason) {
                view.invokeDidFinish(reason == null ? "" : reason, null);
            }
        };
    }

    @JavascriptInterface
    public void setHandlerName(final String name) {
        run(new Call() {
            @Override
            public void run(GameView view) {
                view.setJSHandlerName(name);
            }
        });
    }

    @JavascriptInterface
    public void initialized() {
        run(new Call() {
            @Override
            public void run(GameView view) {
                view.onGameInitialized();
            }
        });
    }

    /**
     * @param paramsJSON the event's parameters as a JSON object, or null
     */
    @JavascriptInterface
    public void trackEvent(final String name, final double value, String paramsJSON) {
        final Map<String, Object> params = new HashMap<String, Object>();
        if (paramsJSON != null) {
            try {
                JSONObject json = new JSONObject(paramsJSON);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.get(key));
                }
            } catch (JSONException e) {
                params.put("params_error", e.getMessage());
            }
        }
        run(new Call() {
            @Override
            public void run(GameView view) {
                view.trackEvent(name, value, params);
            }
        });
    }

    @JavascriptInterface
    public boolean isPaused() {
        GameView view = gameView;
        return view != null && view.isPaused();
    }

    @JavascriptInterface
    public void loadInterstitialAd() {
        run(new Call() {
            @Override
            public void run(GameView view) {
                view.loadInterstitialAd(answer(view));
            }
        });
    }

    @JavascriptInterface
    public void showInterstitialAd() {
        run(new Call() {
            @Override
            public void run(GameView view) {
                view.showInterstitialAd(answer(view));
            }
        });
    }

    @JavascriptInterface
    public void loadRewardAd() {
        run(new Call() {
            @Override
            public void run(GameView view) {
                view.loadRewardAd(answer(view));
            }
        });
    }

    /**
     * Answers with the reward earned: {"reward": n}.
     */
    @JavascriptInterface
    public void showRewardAd() {
        run(new Call() {
            @Override
            public void run(final GameView view) {
                view.showRewardAd(new PairResultCallback<Integer, String>() {
                    @Override
                    public void onResult(Integer reward, String reason) {
                        view.invokeDidFinish(reason == null ? "" : reason, "{\"reward\":" + reward + "}");
                    }
                });
            }
        });
    }

    /**
     * The page is done after the close button: the close countdown stops and the game closes now.
     */
    @JavascriptInterface
    public void close() {
        run(new Call() {
            @Override
            public void run(GameView view) {
                view.cancelCloseTimer();
                view.closeGame();
            }
        });
    }
}
