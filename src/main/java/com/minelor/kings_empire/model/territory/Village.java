/*
 * Builds a village from a server JSON object: id, name, position, and one BattleSoldier for each
 * row of its "soldiers" array.
 */
package com.minelor.kings_empire.model.territory;

import com.minelor.kings_empire.model.GameEntity;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A village the player holds, with the soldiers stationed there.
 */
public class Village extends GameEntity {
    public int x;
    public int y;
    public ArrayList<BattleSoldier> soldiers = new ArrayList<BattleSoldier>();

    public Village(JSONObject o) {
        id = o.optLong("id");
        name = o.optString("name");
        x = o.optInt("x");
        y = o.optInt("y");
        // A missing or null "soldiers" array leaves the list empty rather than null.
        JSONArray list = o.optJSONArray("soldiers");
        for (int i = 0; list != null && i < list.length(); i++) {
            soldiers.add(new BattleSoldier(list.optJSONObject(i)));
        }
    }
}
