package com.minelor.kings_empire.net.api.callback;

/**
 * Told that a novice-task request failed or was cancelled.
 */
public interface TaskStateListener {
    /**
     * Also the failure path when completing a task.
     */
    void onRequestFailed();
    void onRequestCancelled();
}
