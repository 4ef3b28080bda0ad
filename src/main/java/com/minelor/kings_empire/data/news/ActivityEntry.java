package com.minelor.kings_empire.data.news;

import org.json.JSONObject;

/**
 * An in-game event (an "activity") of the news screen; times are in seconds.
 */
public class ActivityEntry {
    public int id;
    public String title;
    public String content;
    public long startTime;
    public long endTime;

    public ActivityEntry(JSONObject o) {
        // Missing keys read as 0 or "" instead of throwing, so a partial entry still builds.
        id = o.optInt("id");
        title = o.optString("title");
        content = o.optString("content");
        startTime = o.optLong("start_time");
        endTime = o.optLong("end_time");
    }
}
