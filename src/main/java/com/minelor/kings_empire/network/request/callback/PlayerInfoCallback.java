/*
 * Callback for a request about another player: either the parsed UserInfo or a bare failure.
 */
package com.minelor.kings_empire.network.request.callback;

import com.minelor.kings_empire.model.user.UserInfo;

/**
 * Gets another player's details.
 */
public interface PlayerInfoCallback {
    void onPlayerLoaded(UserInfo player);
    void onPlayerLoadFailed();
}
