package com.facebook;

import org.json.JSONObject;

/** Facebook SDK stand-in: a Graph answer; no object when nobody is signed in or nothing is there. */
public final class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response: " + json + "}";
    }
}
