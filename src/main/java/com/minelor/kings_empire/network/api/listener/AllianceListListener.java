package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets a page of the alliance list.
 */
public interface AllianceListListener {
    /**
     * Search results come as a raw list holding one page per call.
     */
    void onSearchStarted();
    void onSearchResult(ArrayList alliances);
    void onSearchFailed();
}
