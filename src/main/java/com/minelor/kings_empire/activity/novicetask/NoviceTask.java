/*
 * Builds a novice task from a JSON object with the opt getters, so a missing key gives 0, an empty
 * string or an empty list rather than an exception. The objectives, the parts of the reward, the
 * bonuses and the buildings are each read from an array, and one list variable is reused for each
 * array in turn. The reward's resources, cash items and items are filled only when a reward object
 * is present.
 */
package com.minelor.kings_empire.activity.novicetask;

import com.minelor.kings_empire.model.building.BuildingType;
import com.minelor.kings_empire.model.item.GameItem;
import com.minelor.kings_empire.model.resource.ResourceCost;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A novice task (1 to 16): its texts, goals, reward and bonuses, and the buildings it guides to.
 */
public class NoviceTask {
    public int id;
    public String title;
    public String description;
    public String completionText;
    /**
     * These collections are final and start empty, so a task whose JSON lacks an array keeps an
     * empty list, never null.
     */
    public final ArrayList<TaskObjective> objectives = new ArrayList<TaskObjective>();
    public final Reward reward = new Reward();
    public final ArrayList<String> bonuses = new ArrayList<String>();
    public final ArrayList<BuildingType> buildings = new ArrayList<BuildingType>();

    public NoviceTask(JSONObject o) {
        id = o.optInt("id");
        title = o.optString("title");
        description = o.optString("description");
        completionText = o.optString("completion_text");
        JSONArray list = o.optJSONArray("objectives");
        // The null test in the loop condition skips a missing or non-array objectives value; the
        // same pattern guards each array below.
        for (int i = 0; list != null && i < list.length(); i++) {
            objectives.add(new TaskObjective(list.optJSONObject(i)));
        }
        JSONObject r = o.optJSONObject("reward");
        if (r != null) {
            reward.resources.update(r.optJSONObject("resources"));
            list = r.optJSONArray("cash_items");
            for (int i = 0; list != null && i < list.length(); i++) {
                reward.cashItems.add(new GameItem(list.optJSONObject(i)));
            }
            list = r.optJSONArray("items");
            for (int i = 0; list != null && i < list.length(); i++) {
                reward.items.add(new GameItem(list.optJSONObject(i)));
            }
        }
        list = o.optJSONArray("bonuses");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Bonuses are kept as plain strings, the form that ObjectiveListAdapter's string-list
            // constructor takes.
            bonuses.add(list.optString(i));
        }
        list = o.optJSONArray("buildings");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Names are upper-cased with Locale.US so the match to BuildingType constants does not
            // depend on the device locale; for example farm is looked up as FARM. A name with no
            // matching constant makes valueOf throw IllegalArgumentException, which ends the whole
            // constructor.
            buildings.add(BuildingType.valueOf(list.optString(i).toUpperCase(Locale.US)));
        }
    }

    /** What completing the task gives: resources, bought items and items. */
    public static class Reward {
        /**
         * Each part starts empty and is filled only by the NoviceTask constructor, and only when
         * the JSON has a reward object.
         */
        public final ResourceCost resources = new ResourceCost();
        public final ArrayList<GameItem> cashItems = new ArrayList<GameItem>();
        public final ArrayList<GameItem> items = new ArrayList<GameItem>();
    }
}
