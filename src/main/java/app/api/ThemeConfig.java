/*
 * Pairs a style name with a ConfigBase. The pair is either built from a Context with the
 * star-channel style by createDefault or parsed from JSON text by fromJson.
 */
package app.api;

import aics.AicsState;
import aics.ExceptionLogger;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ThemeConfig extends ConfigBase {
    private String style;
    private ConfigBase config;

    public static ThemeConfig createDefault(Context context) {
        ThemeConfig result = new ThemeConfig();
        result.style = AicsState.ChannelNames.STAR_CHANNEL;
        result.config = ConfigBase.create(context);
        return result;
    }

    public static ThemeConfig fromJson(String json) {
        // Empty or null text gives null. Malformed JSON is only logged and returns an object whose
        // style and config stay null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ThemeConfig result = new ThemeConfig();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.style = jsonObject.optString("style");
            // config is read as text, so a nested object is passed on as its JSON string.
            result.config = ConfigBase.fromJson(jsonObject.optString("config"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public String getStyle() {
        return style;
    }
}
