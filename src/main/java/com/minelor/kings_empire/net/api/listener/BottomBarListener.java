package com.minelor.kings_empire.net.api.listener;

import java.util.ArrayList;

/**
 * Gets the latest chat line for the main game's bottom bar (newest first), or is told that there is none.
 */
public interface BottomBarListener {
    void showLatestChat(ArrayList messages);
    /**
     * Called when the chat fetch fails.
     */
    void onDataCleared();
}
