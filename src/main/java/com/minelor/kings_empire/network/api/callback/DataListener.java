package com.minelor.kings_empire.network.api.callback;

/**
 * Marks a view that wants the city's buildings refreshed (NetworkManager.request(DataListener)).
 */
public interface DataListener {
}
