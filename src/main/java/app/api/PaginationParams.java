/*
 * Builds the JSON query text asking for 20 items older than a given timestamp. A JSONException is
 * logged, and whatever was put so far is still returned.
 */
package app.api;

import org.json.JSONException;
import org.json.JSONObject;

import aics.ExceptionLogger;

public abstract class PaginationParams {
    public static String buildBeforeQuery (long timestamp) {
        JSONObject params = new JSONObject();
        try {
            params.put("direction", "before");
            params.put("timestamp", timestamp);
            params.put("count", 20);
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return params.toString();
    }
}
