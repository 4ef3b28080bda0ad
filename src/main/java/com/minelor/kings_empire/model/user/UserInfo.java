/*
 * Builds another player's record from a server JSON object, including one City for each row of
 * "cities". When the answer gives no explicit count, the number of cities falls back to the rows
 * read.
 */
package com.minelor.kings_empire.model.user;

import com.minelor.kings_empire.model.city.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Another player as the server describes them: profile, strength and cities.
 */
public class UserInfo {
    public long userId;
    public String name;
    public int level;
    public String avatar;
    public long power;
    public long kills;
    public int cityCount;
    public String rank;
    public long donation;
    public ArrayList<City> cities = new ArrayList<City>();

    /** o may be null: an empty record. */
    public UserInfo(JSONObject o) {
        if (o == null) {
            // A null object leaves every field at its default and the city list empty but not
            // null.
            return;
        }
        userId = o.optLong("id");
        name = o.optString("name");
        level = o.optInt("level");
        avatar = o.optString("avatar");
        power = o.optLong("power");
        kills = o.optLong("kills");
        rank = o.optString("rank");
        donation = o.optLong("donation");
        JSONArray list = o.optJSONArray("cities");
        for (int i = 0; list != null && i < list.length(); i++) {
            // City accepts a null row and returns it unfilled, so a non-object row still adds an
            // entry.
            cities.add(new City(list.optJSONObject(i)));
        }
        // Read after the loop so the fallback can use the rows. For example, no "city_count" and 3
        // rows gives 3.
        cityCount = o.optInt("city_count", cities.size());
    }
}
