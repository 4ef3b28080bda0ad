package com.minelor.kings_empire.network.request.callback;

/**
 * Told how a request for the territory went (not a model observer).
 */
public interface DataChangeListener {
    /**
     * Reports a territory request's outcome, whatever the names suggest about model changes.
     */
    void onDataCleared();
    void onDataUpdated();
}
