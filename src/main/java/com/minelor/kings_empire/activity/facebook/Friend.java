/*
 * Reads a friend from JSON; missing fields become empty strings.
 */
package com.minelor.kings_empire.activity.facebook;

import org.json.JSONObject;

/**
 * A Facebook friend: id, name and picture.
 */
public class Friend {
    public String id;
    public String name;
    public String pictureUrl;

    public Friend(JSONObject o) {
        id = o.optString("id");
        name = o.optString("name");
        JSONObject picture = o.optJSONObject("picture");
        // The URL comes from picture.data.url when both objects exist, and otherwise from a flat
        // picture_url field.
        pictureUrl = picture != null && picture.optJSONObject("data") != null
                ? picture.optJSONObject("data").optString("url") : o.optString("picture_url");
    }
}
