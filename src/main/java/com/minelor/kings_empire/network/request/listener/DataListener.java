package com.minelor.kings_empire.network.request.listener;

/**
 * Told whether the wall's data arrived.
 */
public interface DataListener {
    /**
     * Also used for the gem purchase; it carries no data, only the outcome.
     */
    void onRequestCompleted();
    void onRequestFailed();
}
