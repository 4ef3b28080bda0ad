package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets a page of an alliance's event log.
 */
public interface AllianceEventListener {
    /**
     * events holds one page of the log, as a raw list.
     */
    void onEventsLoaded(ArrayList events);
    void onLoadFailed();
}
