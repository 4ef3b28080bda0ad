package com.minelor.kings_empire.network.api.listener;

import java.util.ArrayList;

/**
 * Gets an alliance's members, in the order asked.
 */
public interface AllianceMemberListener {
    /**
     * members come in the order asked for; hideLoading ends the wait.
     */
    void onMembersLoaded(ArrayList members);
    void hideLoading();
}
