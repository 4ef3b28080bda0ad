package com.minelor.kings_empire.activity.data;

/**
 * Limits of the running game.
 */
public class GameRunningDataManager {
    /** How many Facebook friends a player may invite. */
    public static int max_invite_number = 50;
}
