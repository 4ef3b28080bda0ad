package com.minelor.kings_empire.network.protocol.callback;

import java.util.ArrayList;

/**
 * Gets the wishing well's rewards: the wheel, or the one reward won.
 */
public interface ProtocolCallback {
    /**
     * rewards is the whole wheel, or a list holding the one reward won.
     */
    void onRewardsLoaded(ArrayList rewards);
    void onRequestFailed();
}
