package com.minelor.kings_empire.data.resource;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * What a running wall repair costs per second, and how much durability it restores per hour.
 */
public class RepairCost implements Serializable {
    private final double foodPerSecond;
    private final double goldPerSecond;
    private final long repairPerHour;

    /**
     * o must not be null. WallData passes an empty object when the answer has no repair_cost.
     */
    public RepairCost(JSONObject o) {
        // Absent costs read as 0.0. Being Serializable, the cost can travel in an Intent.
        foodPerSecond = o.optDouble("food_per_second", 0);
        goldPerSecond = o.optDouble("gold_per_second", 0);
        repairPerHour = o.optLong("repair_per_hour");
    }

    public double getFoodPerSecond() {
        return foodPerSecond;
    }

    public double getGoldPerSecond() {
        return goldPerSecond;
    }

    public long getRepairPerHour() {
        return repairPerHour;
    }
}
