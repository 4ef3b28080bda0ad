/*
 * Holds one quest row read from JSON. The list type comes from the caller rather than from the
 * JSON, and the class is Serializable so it can travel in an Intent extra.
 */
package com.minelor.kings_empire.activity.quests;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A quest of the list: type 1 is a quest, 2 a daily quest.
 */
public class Quest implements Serializable {
    private final int id;
    private final int type;
    public final String name;
    public final int progress;
    public final boolean finished;

    public Quest(JSONObject o, int type) {
        // The opt getters give 0, an empty name or false for missing keys.
        id = o.optInt("id");
        this.type = type;
        name = o.optString("name");
        progress = o.optInt("progress");
        finished = o.optBoolean("finished");
    }

    public int getId() { return id; }
    public int getType() { return type; }
}
