package diagnose;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result of one check, or of a whole run: a JSON object whose text is what gets uploaded. The
 * details are the name/value lines shown under a finished check; a name given twice keeps both
 * values.
 */
public class DiagnoseResult extends JsonObjectBuilder {

    /**
     * An empty result; fields are added through the setters.
     */
    public DiagnoseResult() {
    }

    /**
     * Sets both fields in one step, for a check that finishes with a verdict and a line of text.
     */
    public DiagnoseResult(boolean succeed, String message) {
        setSucceed(succeed).setMessage(message);
    }

    public DiagnoseResult setKey(String key) {
        return (DiagnoseResult) put(this, "key", key);
    }

    public DiagnoseResult setTitle(String title) {
        return (DiagnoseResult) put(this, "title", title);
    }

    public DiagnoseResult setSucceed(boolean succeed) {
        return (DiagnoseResult) put(this, "succeed", succeed);
    }

    public DiagnoseResult setStartTime(long time) {
        return (DiagnoseResult) put(this, "startTime", time);
    }

    public DiagnoseResult setEndTime(long time) {
        return (DiagnoseResult) put(this, "endTime", time);
    }

    public DiagnoseResult setDuration(long millis) {
        return (DiagnoseResult) put(this, "duration", millis);
    }

    public DiagnoseResult setMessage(String message) {
        return (DiagnoseResult) put(this, "message", message);
    }

    public DiagnoseResult setData(Object data) {
        return (DiagnoseResult) put(this, "data", data);
    }

    public DiagnoseResult setResults(JSONArray results) {
        return (DiagnoseResult) put(this, "results", results);
    }

    /**
     * The details object is made on the first call. accumulate turns a repeated name into an
     * array, so ("ip", "a") then ("ip", "b") gives "ip": ["a", "b"].
     */
    public DiagnoseResult addDetail(String name, String value) {
        JSONObject details = optJSONObject("details");
        if (details == null) {
            put(this, "details", details = new JSONObject());
        }
        try {
            details.accumulate(name, value);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * False when "succeed" was never set.
     */
    public boolean isPassed() {
        return optBoolean("succeed");
    }

    /**
     * Null, not "", when no message was set.
     */
    public String getMessage() {
        return optString("message", null);
    }

    /** The details, or null when there are none. */
    public JSONObject toJson() {
        return optJSONObject("details");
    }
}
