package com.minelor.kings_empire.network.api.callback;

import java.util.ArrayList;

/**
 * Gets a list of the player's items.
 */
public interface ListDataCallback {
    /**
     * items is a raw ArrayList; the receiver casts each element itself.
     */
    void onListLoaded(ArrayList items);
    void onLoadFailed();
}
