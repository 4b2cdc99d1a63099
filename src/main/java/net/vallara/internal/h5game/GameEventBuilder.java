package net.vallara.internal.h5game;

import net.vallara.h5game.AcbH5Game;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the events a game reports: the event's name and value, the game and the app's channel,
 * then the event's own parameters.
 */
public class GameEventBuilder {

    private static final GameEventBuilder INSTANCE = new GameEventBuilder();

    public static GameEventBuilder getInstance() {
        return INSTANCE;
    }

    public Map<String, String> build(String gameId, String name, double value, Map<String, Object> params) {
        Map<String, String> event = new LinkedHashMap<String, String>();
        event.put("name", name);
        event.put("value", String.valueOf(value));
        event.put("game_id", gameId);
        event.put("channel", AcbH5Game.getChannel());
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                event.put(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return event;
    }
}
