/*
 * Copies an alliance's fields from a server JSON object once, at construction; absent fields
 * become empty strings or zero, so an empty object yields a blank alliance.
 */
package com.minelor.kings_empire.model.alliance;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An alliance as the server describes it.
 */
public class Alliance implements Serializable {
    public long id;
    public String name;
    public String leaderName;
    public String description;
    public int level;
    public int memberCount;
    public long power;

    public Alliance(JSONObject o) {
        id = o.optLong("id");
        name = o.optString("name");
        leaderName = o.optString("leader_name");
        description = o.optString("description");
        level = o.optInt("level");
        memberCount = o.optInt("member_count");
        power = o.optLong("power");
    }
}
