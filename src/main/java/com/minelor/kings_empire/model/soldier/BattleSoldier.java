/*
 * Models one kind of soldier in a city, village or battle. The JSON constructor fills the fields
 * from the server. The three counts (owned, picked to send, wounded) each have a setter that
 * stores the value and fires a change through ObservableData, under "soldier_count",
 * "soldier_transport_count" or "soldier_wounded_count". The transport and selected accessors are
 * other names for the dispatch count. Other setters change a field without notifying anyone.
 */
package com.minelor.kings_empire.model.soldier;

import android.graphics.drawable.Drawable;

import com.minelor.kings_empire.model.ObservableData;
import com.minelor.kings_empire.utils.ActiveActivityHolder;
import com.minelor.kings_empire.utils.observer.DataChangeListener;

import org.json.JSONObject;

/**
 * A kind of soldier and how many a city has (count), how many are picked to send (the dispatch
 * count, under its three names) and how many are wounded.
 */
public class BattleSoldier extends ObservableData {
    public String name;
    private long count;
    private long dispatchCount;
    private long woundedCount;
    private int soldierId;
    private String type;
    private int level;
    private String stats;
    private String description;
    /**
     * Transient, so a deserialized soldier has no icon, and getIcon() then looks it up again by
     * type.
     */
    private transient Drawable icon;
    private long reviveCost;
    private long reviveTime;
    private long moveTime;
    private long foodCost;
    public transient DataChangeListener listener;

    public BattleSoldier() {
    }

    /**
     * Fills fields without firing any change. The dispatch count starts at 0, and a missing
     * "level" means level 1. The wounded count comes from the key "wounded".
     */
    public BattleSoldier(JSONObject o) {
        soldierId = o.optInt("id");
        type = o.optString("type");
        name = o.optString("name");
        level = o.optInt("level", 1);
        stats = o.optString("stats");
        description = o.optString("description");
        count = o.optLong("count");
        woundedCount = o.optLong("wounded");
        reviveCost = o.optLong("revive_cost");
        reviveTime = o.optLong("revive_time");
        moveTime = o.optLong("move_time");
        foodCost = o.optLong("food_cost");
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getCount() { return count; }

    public void setCount(long count) {
        this.count = count;
        notifyChanged("soldier_count");
    }

    public long getDispatchCount() { return dispatchCount; }

    /**
     * NetworkManager reads this count when it builds heal and march requests. Rows left at 0 are
     * not sent.
     */
    public void setDispatchCount(long count) {
        dispatchCount = count;
        notifyChanged("soldier_transport_count");
    }

    /**
     * Same field as getDispatchCount(). setTransportCount and setSelectedCount both go through
     * setDispatchCount, so they fire the same change.
     */
    public long getTransportCount() { return dispatchCount; }
    public void setTransportCount(long count) { setDispatchCount(count); }
    public void setSelectedCount(long count) { setDispatchCount(count); }
    public long getWoundedCount() { return woundedCount; }

    public void setWoundedCount(long count) {
        woundedCount = count;
        notifyChanged("soldier_wounded_count");
    }

    public int getSoldierId() { return soldierId; }
    public void setSoldierId(int id) { soldierId = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public String getStats() { return stats; }
    public void setStats(String stats) { this.stats = stats; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Drawable getIcon() {
        // Uses an icon set by setIcon() if there is one. Otherwise it looks one up by name, for
        // example type "spear" gives "soldier_spear".
        return icon != null ? icon : ActiveActivityHolder.getDrawable("soldier_" + type);
    }

    public void setIcon(Drawable icon) { this.icon = icon; }
    public long getReviveCost() { return reviveCost; }
    public void setReviveCost(long cost) { reviveCost = cost; }
    public long getReviveTime() { return reviveTime; }
    public void setReviveTime(long seconds) { reviveTime = seconds; }
    public long getMoveTime() { return moveTime; }
    public long getFoodCost() { return foodCost; }
}
