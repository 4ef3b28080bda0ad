package com.minelor.kings_empire.model.city;

import com.minelor.kings_empire.data.wall.WallData;
import com.minelor.kings_empire.model.GameEntity;
import com.minelor.kings_empire.model.building.BuildingData;
import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.soldier.BattleSoldier;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A city: its place on the map, resources, soldiers, buildings, wall and events. Keys:
 * "city_name", "soldier_list", "events_list", "city_reviveduration", "city_reviverefreshtime".
 */
public class City extends GameEntity {
    public int x;
    public int y;
    public final ResourceCost resources = new ResourceCost();
    public ArrayList<BattleSoldier> soldiers = new ArrayList<BattleSoldier>();
    public ArrayList<BuildingData> buildings = new ArrayList<BuildingData>();
    /** Rows of the city's event log, as the server sent them. */
    public ArrayList<JSONObject> events = new ArrayList<JSONObject>();
    public WallData wall;
    /** Seconds until the wounded being healed are back. */
    public long reviveDuration;
    public long reviveRefreshTime;

    /** o may be null: an empty city that the caller fills in. */
    public City(JSONObject o) {
        if (o != null) {
            update(o);
        }
    }

    /** Applies what the server sent; parts it left out keep their values. */
    public void update(JSONObject o) {
        // Each default is the current value, so a partial update keeps id and position.
        id = o.optLong("id", id);
        x = o.optInt("x", x);
        y = o.optInt("y", y);
        // Checked with has() so a missing name is not overwritten with "" and "city_name" does not
        // fire.
        if (o.has("name")) {
            setName(o.optString("name"));
        }
        resources.update(o.optJSONObject("resources"));
        // A sent soldier list replaces the old one entirely; "soldier_list" fires only when a list
        // came.
        JSONArray list = o.optJSONArray("soldiers");
        if (list != null) {
            // Cleared and refilled, never replaced, so buildings given this list object keep
            // seeing the current soldiers.
            soldiers.clear();
            for (int i = 0; i < list.length(); i++) {
                soldiers.add(new BattleSoldier(list.optJSONObject(i)));
            }
            notifyChanged("soldier_list");
        }
        // Buildings merge by id instead: known ones update in place, new ones are added with this
        // city's resources and soldiers. Buildings are never removed here.
        list = o.optJSONArray("buildings");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject b = list.optJSONObject(i);
            BuildingData building = getBuilding(b.optInt("id"));
            if (building == null) {
                buildings.add(new BuildingData(b, resources, soldiers));
            } else {
                building.update(b);
            }
        }
        // Events are replaced whole, like soldiers; "events_list" fires only when a list came.
        list = o.optJSONArray("events");
        if (list != null) {
            events.clear();
            for (int i = 0; i < list.length(); i++) {
                events.add(list.optJSONObject(i));
            }
            notifyChanged("events_list");
        }
        // Checked with has() so an update without it leaves the heal timer running.
        if (o.has("revive_duration")) {
            setReviveDuration(o.optLong("revive_duration"));
        }
    }

    public void setName(String name) {
        this.name = name;
        notifyChanged("city_name");
    }

    /**
     * The first building of that type, or null if there is none.
     */
    public BuildingData getBuilding(BuildingType type) {
        for (BuildingData building : buildings) {
            if (building.type == type) {
                return building;
            }
        }
        return null;
    }

    /**
     * The building of that id, or null if there is none.
     */
    public BuildingData getBuilding(int buildingId) {
        for (BuildingData building : buildings) {
            if (building.id == buildingId) {
                return building;
            }
        }
        return null;
    }

    public void setReviveDuration(long seconds) {
        reviveDuration = seconds;
        notifyChanged("city_reviveduration");
    }

    /** One second of the game clock: building timers, the heal timer and the wall repair. */
    public void tick() {
        // Loops over a copy, so a building tick that adds or removes buildings does not disturb
        // the loop.
        for (BuildingData building : new ArrayList<BuildingData>(buildings)) {
            building.tick();
        }
        // Stops at 0 instead of going negative; each step fires "city_reviveduration".
        if (reviveDuration > 0) {
            setReviveDuration(reviveDuration - 1);
        }
        if (wall != null) {
            wall.tick();
        }
    }
}
