package net.vallara.internal.h5game;

import net.vallara.h5game.GameLaunchInfo;

/**
 * Holds the launch info of the game to play; GameActivity reads it when it starts or gets a new
 * intent. Setting null leaves nothing to play.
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
}
