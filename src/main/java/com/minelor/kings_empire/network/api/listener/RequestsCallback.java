package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets the friend requests the player has received.
 */
public interface RequestsCallback {
    /**
     * requests are the ones received, not sent; onError takes no detail.
     */
    void onRequestsLoaded(ArrayList requests);
    void onError();
}
