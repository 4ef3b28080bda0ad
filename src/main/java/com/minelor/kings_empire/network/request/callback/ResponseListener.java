package com.minelor.kings_empire.network.request.callback;

import org.json.JSONObject;

/**
 * Gets the player's cities and villages as the server sent them: {"user":{"cities":[...],"villages":[...]}}.
 */
public interface ResponseListener {
    /**
     * The JSON is unparsed; the cities and villages arrays both sit under user.
     */
    void handleUserResponse(JSONObject response);
}
