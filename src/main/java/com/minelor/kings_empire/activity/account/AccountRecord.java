package com.minelor.kings_empire.activity.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account that signed in on this device, as the local store keeps it: whether the player
 * rated the game (rateState 1), and what they last typed in the account dialog.
 */
public class AccountRecord {
    public String userId;
    public String name;
    public String email;
    public int rateState;
    public String inputText;

    public AccountRecord(JSONObject o) {
        // Missing keys give empty strings and 0, so an empty object gives a blank record.
        userId = o.optString("user_id");
        name = o.optString("name");
        email = o.optString("email");
        rateState = o.optInt("rate_state");
        inputText = o.optString("input_text");
    }

    /**
     * Uses the same keys the constructor reads, so a record survives a round trip.
     */
    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("user_id", userId).put("name", name).put("email", email)
                .put("rate_state", rateState).put("input_text", inputText);
    }
}
