package com.minelor.kings_empire.net.api.callback;

import com.minelor.kings_empire.activity.novicetask.NoviceTask;

/**
 * Gets the current novice task, or is told it was completed.
 */
public interface TaskCallback extends TaskStateListener {
    void onTaskLoaded(NoviceTask task);
    /**
     * Called after the city changes in the answer are applied.
     */
    void onTaskFinished();
}
