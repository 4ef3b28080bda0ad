package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets the quests of a kind ("quests" or "daily_quest").
 */
public interface QuestListListener {
    /**
     * quests holds only the kind asked for, as a raw list.
     */
    void onQuestsLoaded(ArrayList quests);
    void onQuestsFailed();
}
