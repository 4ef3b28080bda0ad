package com.minelor.kings_empire.network.request.callback;

/**
 * Told when the player's league standing (GameContext.league) has arrived.
 */
public interface LeagueCallback {
    /**
     * Carries no data; read GameContext.league once this is called.
     */
    void onLeagueLoaded();
    void onLeagueLoadFailed();
}
