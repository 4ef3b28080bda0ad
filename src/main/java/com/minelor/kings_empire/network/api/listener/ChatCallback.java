package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets chat messages (oldest first), and is told how sending went.
 */
public interface ChatCallback {
    /**
     * Messages arrive oldest first; sending reports through its own two methods.
     */
    void onMessagesLoaded(ArrayList messages);
    void onLoadFailed();
    void onSendSucceeded();
    void onSendFailed();
}
