package com.minelor.kings_empire.network.client.listener;

import java.util.List;

/**
 * Gets the list of events ("activity") or news ("news").
 */
public interface NewsListListener {
    /**
     * tag is "activity" for events or "news", naming which list arrived.
     */
    void onListLoaded(List entries, String tag);
}
