package net.vallara.internal.h5game;

import net.vallara.h5game.GameLaunchInfo;

/**
 * Holds the launch info of the game to play; GameActivity reads it when it starts or gets a new
 * intent.
 */
public class GamePlayManager {

    private static final GamePlayManager INSTANCE = new GamePlayManager();

    private GameLaunchInfo currentLaunchInfo;

    public static GamePlayManager getInstance() {
        return INSTANCE;
    }

    public GameLaunchInfo getCurrentLaunchInfo() {
        return currentLaunchInfo;
    }

    public void setCurrentLaunchInfo(GameLaunchInfo launchInfo) {
        currentLaunchInfo = launchInfo;
    }

    /**
     * Clears the current launch info if it is the given one; a newer launch stays.
     */
    void clearLaunchInfo(GamePlayTracker launchInfo) {
        if (currentLaunchInfo == launchInfo) {
            currentLaunchInfo = null;
        }
    }
}
