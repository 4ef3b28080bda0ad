/*
 * Reads one wall equipment entry from a server JSON object; absent fields become empty strings or
 * zero.
 */
package com.minelor.kings_empire.data.wall;

import android.graphics.drawable.Drawable;

import com.minelor.kings_empire.model.ObservableData;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import org.json.JSONObject;

/**
 * One piece of wall equipment (traps, towers...) and its level.
 */
public class BuildingObserver extends ObservableData {
    public String key;
    public String name;
    public int level;
    public long count;

    public BuildingObserver(JSONObject o) {
        key = o.optString("key");
        name = o.optString("name");
        level = o.optInt("level");
        count = o.optLong("count");
    }

    public Drawable getIcon() {
        // The drawable name is "equipment_" plus key, so key "trap" looks up "equipment_trap".
        return ActiveActivityHolder.getDrawable("equipment_" + key);
    }
}
