package com.minelor.kings_empire.network.client.listener;

/**
 * Gets one event or news entry with its content.
 */
public interface NewsDetailListener {
    /**
     * entry is an untyped Object; the receiver casts it to its own type.
     */
    void onDetailLoaded(Object entry, String type);
}
