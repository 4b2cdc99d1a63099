package net.vallara.internal.h5game.utils;

import android.content.Context;

import com.tormerio.commons.utils.Logger;

/**
 * The game host's log: the parts of a message are joined with spaces and written under the
 * logger's tag.
 */
public class GameLogger {

    private final String tag;

    public GameLogger(Context context, String tag) {
        this.tag = tag;
    }

    public void log(Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(part);
        }
        Logger.debug(tag, message.toString());
    }
}
