package com.fenvabex.jni;

/**
 * The moments at which the engine asks for an ad; the engine sends the ordinal.
 */
public enum ChartboostLevel {
    /**
     * The engine sends ordinals, so add new levels only at the end.
     */
    LEVEL_CLICK_PLAY_BUTTON,
    LEVEL_RESUME,
    LEVEL_LOADING_OUT_GAME,
    LEVEL_PICTURE,
    LEVEL_LOADING_IN_GAME
}
