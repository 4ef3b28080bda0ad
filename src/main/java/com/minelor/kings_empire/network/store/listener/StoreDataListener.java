package com.minelor.kings_empire.network.store.listener;

import java.util.ArrayList;

/**
 * Gets the store's items of a category; inventory tells whether they are the player's own.
 */
public interface StoreDataListener {
    /**
     * inventory true means the player's own items, not the store's offer.
     */
    void onFilteredLoaded(ArrayList items, boolean inventory);
}
