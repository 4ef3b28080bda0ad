package com.minelor.kings_empire.model.building;

import android.graphics.drawable.Drawable;

import com.minelor.kings_empire.model.ObservableData;
import com.minelor.kings_empire.model.item.Technology;
import com.minelor.kings_empire.model.resource.Mine;
import com.minelor.kings_empire.model.resource.ResourceCost;
import com.minelor.kings_empire.model.soldier.BattleSoldier;
import com.minelor.kings_empire.utils.ActiveActivityHolder;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One building of a city. The screens key it by its id or by its type name, so each change fires
 * both forms: "duration_&lt;id&gt;" and "duration_&lt;name&gt;", "level_&lt;id&gt;" and
 * "level_&lt;name&gt;" (the castle's is "level_castle"). duration and remainingTime are the one
 * timer of a running build or upgrade, in seconds.
 */
public class BuildingData extends ObservableData {
    public BuildingType type;
    public int id;
    public String name;
    public int level;
    public int maxLevel;
    public String description;
    public long duration;
    public long remainingTime;
    /** slot, info, config, typeInfo and guide are the same BuildingInfo. */
    public final BuildingInfo slot = new BuildingInfo();
    /**
     * These fields are aliases of one object, so a change through any of them shows in all.
     */
    public final BuildingInfo info = slot;
    public final BuildingInfo config = slot;
    public final BuildingInfo typeInfo = slot;
    public final BuildingInfo guide = slot;
    public final BuildingRequirement upgradeInfo = new BuildingRequirement();
    /**
     * requirement is the same object as upgradeInfo.
     */
    public final BuildingRequirement requirement = upgradeInfo;
    public final Mine workers = new Mine("worker");
    public ResourceCost resources;
    public ArrayList<Technology> technologies = new ArrayList<Technology>();
    public ArrayList<BattleSoldier> soldiers = new ArrayList<BattleSoldier>();

    public BuildingData(JSONObject o, ResourceCost cityResources, ArrayList<BattleSoldier> citySoldiers) {
        // Upper-cased with Locale.US so the device locale can't change the match, e.g.
        // "wishing_well" to WISHING_WELL. An unknown type throws IllegalArgumentException.
        type = BuildingType.valueOf(o.optString("type").toUpperCase(Locale.US));
        id = o.optInt("id");
        slot.id = id;
        // The lower-case type name used by the "level_<name>" and "duration_<name>" keys.
        slot.name = type.typeName();
        slot.key = type.typeName();
        name = ActiveActivityHolder.getString("building_" + type.typeName());
        workers.id = id;
        resources = cityResources;
        // Shared with the city by reference, not copied here.
        soldiers = citySoldiers;
        // Runs last: its notifications need id and slot.name already set.
        update(o);
    }

    /** Applies what the server sent for this building. */
    public void update(JSONObject o) {
        // Falls back to 20 on every update that lacks "max_level".
        maxLevel = o.optInt("max_level", 20);
        description = o.optString("description", ActiveActivityHolder.getString("desc_" + type.typeName()));
        // Null when the answer has no "locked": nothing blocks the building.
        upgradeInfo.message = o.optString("locked", null);
        workers.update(o.optJSONObject("workers"));
        JSONArray techs = o.optJSONArray("technologies");
        // Without "technologies" the previous list stays; a present list replaces it.
        if (techs != null) {
            technologies.clear();
            for (int i = 0; i < techs.length(); i++) {
                technologies.add(new Technology(techs.optJSONObject(i)));
            }
        }
        // Absent values keep the current ones, but both keys still fire.
        setLevel(o.optInt("level", level));
        setRemainingTime(o.optLong("remaining", remainingTime));
    }

    public void setLevel(int level) {
        this.level = level;
        notifyChanged("level_" + id);
        notifyChanged("level_" + slot.name);
    }

    public void setRemainingTime(long seconds) {
        // duration is set to the same value as remainingTime, so it holds the time left, not the
        // total span.
        duration = seconds;
        remainingTime = seconds;
        notifyChanged("duration_" + id);
        notifyChanged("duration_" + slot.name);
    }

    /** One second of the game clock: a running timer counts down, and at zero the level rises. */
    public void tick() {
        if (remainingTime > 0) {
            setRemainingTime(remainingTime - 1);
            // The level rises once, on the tick that reaches 0: from 2 seconds, the second tick
            // raises it. Setting 0 directly raises nothing.
            if (remainingTime == 0) {
                setLevel(level + 1);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLevelText() {
        return String.valueOf(level);
    }

    public CharSequence getEffectText() {
        return description;
    }

    public Drawable getImage() {
        return ActiveActivityHolder.getDrawable("building_" + type.typeName());
    }

    public Drawable getBackgroundDrawable() {
        return ActiveActivityHolder.getDrawable("building_bg");
    }
}
