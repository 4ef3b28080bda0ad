package com.minelor.kings_empire.network.request.listener;

/**
 * Told how starting or stopping a wall repair went.
 */
public interface ListItemListener {
    /**
     * success tells whether the repair started or stopped as asked.
     */
    void onRepairDone(boolean success);
    void onRepairAborted();
}
