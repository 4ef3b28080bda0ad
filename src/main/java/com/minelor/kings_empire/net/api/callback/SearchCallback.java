package com.minelor.kings_empire.net.api.callback;

import java.util.ArrayList;

/**
 * Gets the players found by name.
 */
public interface SearchCallback extends RequestsCallback {
    /**
     * Called instead of onFriendsLoaded when the request carries a query.
     */
    void onSearchResultsLoaded(ArrayList players);
    void onSearchFailed();
}
