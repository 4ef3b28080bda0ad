package com.minelor.kings_empire.network.store.listener;

import java.util.ArrayList;

/**
 * Gets the store's items.
 */
public interface StoreListener {
    /**
     * items is a raw list of every store item.
     */
    void onListLoaded(ArrayList items);
}
