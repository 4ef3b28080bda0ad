package com.minelor.kings_empire.activity.quests;

import org.json.JSONObject;

/**
 * What a quest asks (HTML) and how far it is done, in percent.
 */
public class QuestDetail {
    public String description;
    public float progress;

    public QuestDetail(JSONObject o) {
        // Missing description gives null, not text.
        description = o.optString("description", null);
        // A missing progress is 0; the double is narrowed to float.
        progress = (float) o.optDouble("progress", 0);
    }
}
