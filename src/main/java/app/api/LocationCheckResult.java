/*
 * Parses the server's location-check response, including its timestamp, game name, a nested theme
 * config and project variables. It returns null when the raw text lacks geographic_location or is
 * not valid JSON. Otherwise, absent scalar fields fall back to false, empty strings or 0.
 */
package app.api;

import aics.ExceptionLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** 地理位置检查结果 */
public class LocationCheckResult {
    private boolean success;
    private String reason;
    private String ip;
    private String geographicLocation;
    private long serverTimestamp;
    private String gameName;
    private ThemeConfig ratingConfig;
    private AppConfig projectVariables;

    public static LocationCheckResult parse(String json) {
        // A plain substring test on the raw text. The key name appearing anywhere, even inside a
        // value, passes this gate.
        if (!json.contains("geographic_location")) {
            return null;
        }
        LocationCheckResult result = new LocationCheckResult();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.success = jsonObject.optBoolean("success", false);
            result.reason = jsonObject.optString("reason", "");
            result.ip = jsonObject.optString("ip", "");
            result.geographicLocation = jsonObject.optString("geographic_location", "");
            result.serverTimestamp = jsonObject.optLong("server_timestamp", 0);
            result.gameName = jsonObject.optString("game_name", "");
            // rating_config is read as text. An absent value becomes an empty string, and for that
            // ThemeConfig.fromJson returns null.
            result.ratingConfig = ThemeConfig.fromJson(jsonObject.optString("rating_config", ""));
            result.projectVariables = AppConfig.fromJson(jsonObject.optJSONObject("project_var"));
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            // Malformed JSON discards the whole result rather than returning a partly filled one.
            return null;
        }
        return result;
    }

    public String getGameName() {
        return gameName;
    }

    public ThemeConfig getRatingConfig() {
        return ratingConfig;
    }

    public AppConfig getProjectVariables() {
        return projectVariables;
    }

    public String getReason() {
        return reason;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public boolean isDomestic() {
        // parse sets geographicLocation or returns null; the match is exact and case-sensitive.
        return geographicLocation.equals("domestic");
    }

    public boolean getSuccess() {
        return success;
    }
}
