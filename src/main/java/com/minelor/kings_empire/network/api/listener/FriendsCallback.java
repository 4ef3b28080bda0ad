package com.minelor.kings_empire.network.api.listener;

import java.util.List;

/**
 * Gets the Facebook friends invited so far, or is told an invite was recorded (sent true); loaded
 * is how many may be invited, total how many were.
 */
public interface FriendsCallback {
    /**
     * Both outcomes go through this one method; sent tells them apart.
     */
    void onFriendsLoaded(boolean sent, List invited, String cursor, int loaded, int total);
    void onRequestFinished();
}
