package com.minelor.kings_empire.model.item;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An item the player holds or can buy (speakers, boosts...). The craftsman's capital skills are
 * items too: they add the skill fields (title, skillId, groupName, what mixing consumes).
 */
public class GameItem implements Serializable {
    public String key;
    public String name;
    public String desc;
    public String imageUrl;
    public int itemType;
    public long count;
    public String title;
    public int skillId;
    public String groupName;
    public boolean canMix;
    public Serializable mixConsume;
    public Serializable constConsume;

    /**
     * Missing strings read as "", numbers as 0, canMix as false; both consume fields hold the raw
     * strings.
     */
    public GameItem(JSONObject o) {
        key = o.optString("key");
        name = o.optString("name");
        // Read after name, so an item without a title shows its name.
        title = o.optString("title", name);
        desc = o.optString("desc");
        imageUrl = o.optString("image_url");
        itemType = o.optInt("item_type");
        count = o.optLong("count");
        skillId = o.optInt("skill_id");
        groupName = o.optString("group");
        canMix = o.optBoolean("can_mix");
        mixConsume = o.optString("mix_consume");
        constConsume = o.optString("const_consume");
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
