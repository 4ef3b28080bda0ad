package com.facebook;

import org.json.JSONObject;

/** Facebook SDK (old, 3.x API) stand-in: a graph answer, or its error. */
public class Response {
    private final JSONObject object;
    private final FacebookException error;

    Response(JSONObject object, FacebookException error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    public FacebookException getError() {
        return error;
    }
}
