package com.minelor.kings_empire.activity.novicetask;

import org.json.JSONObject;

/**
 * One goal of a novice task, and whether it is met.
 */
public class TaskObjective {
    public String text;
    public boolean completed;

    public TaskObjective(JSONObject o) {
        text = o.optString("text");
        // A goal with no completed flag counts as not met.
        completed = o.optBoolean("completed");
    }
}
