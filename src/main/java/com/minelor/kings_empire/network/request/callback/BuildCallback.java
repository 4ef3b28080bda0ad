package com.minelor.kings_empire.network.request.callback;

/**
 * Told how a build request went.
 */
public interface BuildCallback {
    /**
     * Carries no data: only whether the build request went through.
     */
    void onRequestDone();
    void onRequestFailed();
}
