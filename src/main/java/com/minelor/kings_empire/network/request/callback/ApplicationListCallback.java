package com.minelor.kings_empire.network.request.callback;

import java.util.ArrayList;

/**
 * Gets the applications to join an alliance.
 */
public interface ApplicationListCallback {
    /**
     * applications is a raw list of the join requests to one alliance.
     */
    void onApplicationsLoaded(ArrayList applications);
    void onApplicationsLoadFailed();
}
