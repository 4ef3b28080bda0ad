/*
 * Builds an ApiResponse subclass that holds two image URLs from a JSON object; fromJson returns
 * null for null input.
 */
package app.api;

import org.json.JSONObject;

import aics.ExceptionLogger;

public class AppConfig extends ApiResponse {
    private String backgroundPicUrl = "";
    private String customerServiceAvatarUrl = "";

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public static AppConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        // Both fields start as empty strings, and optString with a default also gives empty
        // strings for missing keys, so neither getter returns null.
        AppConfig result = new AppConfig();
        try {
            result.backgroundPicUrl = json.optString("backgroundPicUrl", "");
            result.customerServiceAvatarUrl = json.optString("customerServiceAvatarUrl", "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    public String getCustomerServiceAvatarUrl() {
        return customerServiceAvatarUrl;
    }
}
