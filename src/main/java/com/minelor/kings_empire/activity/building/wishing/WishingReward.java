package com.minelor.kings_empire.activity.building.wishing;

import org.json.JSONObject;

/**
 * A slot of the wishing well's wheel: type 0 is diamonds, 2 and 3 are items (itemKey); amount of
 * them; the image shown.
 */
public class WishingReward {
    public int rewardId;
    public int type;
    public int amount;
    public String itemKey;
    public String imageUrl;

    public WishingReward() {
    }

    /**
     * Missing keys read as 0 for the numbers and as an empty string for the text fields.
     */
    public WishingReward(JSONObject o) {
        rewardId = o.optInt("id");
        type = o.optInt("type");
        amount = o.optInt("amount");
        itemKey = o.optString("item_key");
        imageUrl = o.optString("image_url");
    }
}
