/*
 * Callback for a quest detail request: either the parsed detail or a bare failure.
 */
package com.minelor.kings_empire.network.api.listener;

import com.minelor.kings_empire.activity.quests.QuestDetail;

/**
 * Gets a quest's details.
 */
public interface QuestDetailListener {
    void onQuestDetailLoaded(QuestDetail detail);
    void onQuestDetailFailed();
}
