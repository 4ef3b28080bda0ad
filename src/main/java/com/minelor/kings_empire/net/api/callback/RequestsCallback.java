package com.minelor.kings_empire.net.api.callback;

import java.util.ArrayList;

/**
 * Gets a page of players: friends, or the top players.
 */
public interface RequestsCallback {
    /**
     * The rows are UserInfo for friends and SearchResultItem for a page of top players.
     */
    void onFriendsLoaded(ArrayList players);
    void onLoadFailed();
}
