/*
 * Groups six Mine objects, each created once under its key. The ...Mine fields point to the same
 * objects as the plain fields, so an update through either name is seen through both. update()
 * hands each mine the matching sub-object of the server's JSON.
 */
package com.minelor.kings_empire.model.resource;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The six resources of a city; woodMine...goldMine are the same objects as wood...gold.
 */
public class ResourceCost implements Serializable {
    public final Mine wood = new Mine("wood");
    public final Mine iron = new Mine("iron");
    public final Mine stone = new Mine("stone");
    public final Mine food = new Mine("food");
    public final Mine gold = new Mine("gold");
    public final Mine gems = new Mine("gems");
    public final Mine woodMine = wood;
    public final Mine ironMine = iron;
    public final Mine stoneMine = stone;
    public final Mine foodMine = food;
    public final Mine goldMine = gold;

    /**
     * A new array on each call, always in this order. Callers such as NetworkManager walk it to
     * build their requests.
     */
    public Mine[] all() {
        return new Mine[] {wood, iron, stone, food, gold, gems};
    }

    /** Reads {"wood":{"count":n,"capacity":m},...}; missing resources keep their values. */
    public void update(JSONObject o) {
        if (o != null) {
            for (Mine mine : all()) {
                // optJSONObject gives null for an absent key, and Mine.update ignores null. That
                // is how a mine missing from the answer keeps its count and capacity.
                mine.update(o.optJSONObject(mine.key));
            }
        }
    }
}
