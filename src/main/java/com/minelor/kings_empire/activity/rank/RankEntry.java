package com.minelor.kings_empire.activity.rank;

import org.json.JSONObject;

/**
 * A row of a ranking board: rank, name and the board's value (power, kills or members).
 */
public class RankEntry {
    public int rank;
    /**
     * Ids and values are read as long, so large scores do not overflow an int.
     */
    public long id;
    public String name;
    public long value;
    public long secondValue;
    public boolean own;

    public RankEntry(JSONObject o) {
        rank = o.optInt("rank");
        id = o.optLong("id");
        name = o.optString("name");
        value = o.optLong("value");
        secondValue = o.optLong("second_value");
        own = o.optBoolean("own");
    }
}
