package com.minelor.kings_empire.network.api.listener;

/**
 * Told whether a quest's reward was collected.
 */
public interface QuestRewardListener {
    /**
     * Collected and failed are separate calls; neither carries the reward itself.
     */
    void onRewardCollected();
    void onRewardFailed();
}
