package com.minelor.kings_empire.network.api.listener;

import org.json.JSONObject;

/**
 * Gets a player and their cities: {"user":{...,"cities":[...]}}.
 */
public interface UserInfoCallback {
    /**
     * The JSON is passed as received; the cities array sits inside user.
     */
    void onUserLoaded(JSONObject response);
}
