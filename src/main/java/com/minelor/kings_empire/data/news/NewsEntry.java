package com.minelor.kings_empire.data.news;

import org.json.JSONObject;

/**
 * A news article of the news screen.
 */
public class NewsEntry {
    public long id;
    public String title;
    public String content;

    public NewsEntry(JSONObject o) {
        // Missing fields read as 0 and empty text; a partial object still builds.
        id = o.optLong("id");
        title = o.optString("title");
        content = o.optString("content");
    }
}
