package net.vallara.h5game;

/**
 * Why a game or one of its resources failed: a short reason and the description the cause gave.
 */
public class GameError {

    private final String reason;
    private final String description;

    public GameError(String reason, String description) {
        this.reason = reason;
        this.description = description;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return reason + ": " + description;
    }
}
