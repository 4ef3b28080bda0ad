/*
 * Reads a technology's key, name and level from a JSON object. At construction it also fetches the
 * icon through ActiveActivityHolder, by the drawable name "tech_" plus the key.
 */
package com.minelor.kings_empire.model.item;

import android.graphics.drawable.Drawable;

import com.minelor.kings_empire.utils.ActiveActivityHolder;

import org.json.JSONObject;

/**
 * A technology researched in the academy.
 */
public class Technology {
    public String key;
    public String name;
    public int level;
    public Drawable icon;

    public Technology(JSONObject o) {
        key = o.optString("key");
        name = o.optString("name");
        level = o.optInt("level");
        icon = ActiveActivityHolder.getDrawable("tech_" + key);
    }
}
