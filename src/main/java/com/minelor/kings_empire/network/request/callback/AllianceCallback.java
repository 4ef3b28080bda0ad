/*
 * Callback for an alliance details request; it has only the loaded Alliance and no failure method.
 */
package com.minelor.kings_empire.network.request.callback;

import com.minelor.kings_empire.model.alliance.Alliance;

/**
 * Gets an alliance's details.
 */
public interface AllianceCallback {
    void onAllianceLoaded(Alliance alliance);
}
