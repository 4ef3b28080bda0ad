package com.minelor.kings_empire.data.wall;

import com.minelor.kings_empire.data.resource.RepairCost;
import com.minelor.kings_empire.model.ObservableData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The city wall: durability, a running repair and its cost, and the equipment on it.
 */
public class WallData extends ObservableData {
    public boolean repairing;
    public RepairCost repairCost;
    public long durability;
    public long maxDurability;
    /** Seconds until a running repair has restored the wall. */
    public int repairTime;
    /** What the running repair had to restore, and in how many seconds, when the server told it. */
    private long repairMissing;
    private int repairSpan;
    public ArrayList<BuildingObserver> equipment = new ArrayList<BuildingObserver>();

    public WallData(JSONObject o) {
        update(o);
    }

    public void update(JSONObject o) {
        repairing = o.optBoolean("repairing");
        // Without "repair_cost" this is an all-zero cost, so repairCost is not null after update.
        repairCost = new RepairCost(o.optJSONObject("repair_cost") != null ? o.optJSONObject("repair_cost") : new JSONObject());
        notifyChanged("wall_consum");
        maxDurability = o.optLong("max_durability");
        notifyChanged("wall_durability_max");
        durability = o.optLong("durability");
        notifyChanged("wall_durability_current");
        setRepairTime(o.optInt("repair_time"));
        // Computed after both durabilities are read. Together with repairSpan it fixes the line
        // that tick follows.
        repairMissing = maxDurability - durability;
        repairSpan = repairTime;
        JSONArray items = o.optJSONArray("equipment");
        // The equipment list is replaced whole; without an "equipment" array it ends empty.
        equipment.clear();
        for (int i = 0; items != null && i < items.length(); i++) {
            equipment.add(new BuildingObserver(items.optJSONObject(i)));
        }
        notifyChanged("equipment_list");
    }

    public void setRepairTime(int seconds) {
        repairTime = seconds;
        notifyChanged("wall_repair_duration");
    }

    /**
     * One second of the game clock: a running repair restores the missing durability evenly over
     * its time (whole points restored so far, none ahead); it ends, whole, before that is told.
     */
    public void tick() {
        if (repairing && repairTime > 0) {
            // durability = max minus ceil(missing * (seconds left after this one) / span).
            // Example: missing 10, span 4 gives +2, +3, +2, +3: 92, 95, 97, 100.
            durability = maxDurability - (repairMissing * (repairTime - 1) + repairSpan - 1) / repairSpan;
            // Turns false on the last second, before listeners hear the final durability.
            repairing = repairTime > 1;
            notifyChanged("wall_durability_current");
            setRepairTime(repairTime - 1);
        }
    }
}
