package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets the alliances found by name, replacing the list shown.
 */
public interface AllianceSearchListener {
    /**
     * The list replaces the shown one rather than adding a page to it.
     */
    void onSearchResultsReplaced(ArrayList alliances);
    void onSearchFailed();
}
