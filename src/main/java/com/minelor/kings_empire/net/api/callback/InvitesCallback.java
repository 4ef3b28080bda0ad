package com.minelor.kings_empire.net.api.callback;

import java.util.ArrayList;

/**
 * Gets the invitations the player has sent.
 */
public interface InvitesCallback {
    /**
     * The list holds the server's JSON rows as they came.
     */
    void onInvitesLoaded(ArrayList invitations);
}
