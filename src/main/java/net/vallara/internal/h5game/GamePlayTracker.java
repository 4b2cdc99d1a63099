package net.vallara.internal.h5game;

import com.tormerio.app.analytics.Analytics;

import net.vallara.h5game.GameConfig;
import net.vallara.h5game.GameError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports what happens while a game is played to analytics, each event with the game's id.
 */
public abstract class GamePlayTracker {

    public abstract GameConfig getConfig();

    protected void track(String event, String... keysAndValues) {
        String[] params = new String[keysAndValues.length + 2];
        params[0] = "game_id";
        params[1] = getConfig().getId();
        System.arraycopy(keysAndValues, 0, params, 2, keysAndValues.length);
        Analytics.logEventWithParams(event, params);
    }

    /**
     * Sends an event the game reported, built by GameEventBuilder: its "name" is the event's name,
     * the other entries its parameters.
     */
    public void logEvent(Map<String, String> event) {
        List<String> params = new ArrayList<String>();
        for (Map.Entry<String, String> entry : event.entrySet()) {
            if (!"name".equals(entry.getKey())) {
                params.add(entry.getKey());
                params.add(entry.getValue());
            }
        }
        Analytics.logEventWithParams(event.get("name"), params.toArray(new String[params.size()]));
    }

    void onAdDisplayed(String placement) {
        track("h5_game_ad_displayed", "placement", placement);
    }

    void onAdClicked(String placement) {
        track("h5_game_ad_clicked", "placement", placement);
    }

    void onAdClosed(String placement) {
        track("h5_game_ad_closed", "placement", placement);
    }

    void onError(GameError error) {
        track("h5_game_error", "reason", error.getReason());
    }

    void onStop() {
        track("h5_game_stop");
    }

    void onSessionEnded() {
        track("h5_game_session_ended");
    }

    void onDestroy() {
        track("h5_game_destroy");
    }
}
