/*
 * JSON form of an HTTP response, with the fields "succeed", "message", "httpCode" and "data". The
 * body is stored as URL-safe Base64 text: setData encodes it on the way in, and getDataBytes and
 * getText decode it on the way out. Setters return this, so calls can be chained as
 * NetworkDiagnoser does.
 */
package diagnose;

import android.util.Base64;

import java.util.Map;

import org.json.JSONException;

/**
 * HTTP 响应内容的 JSON 类。
 *
 */
public class HttpResponseJson extends JsonObjectBuilder {

    public HttpResponseJson() {
    }

    public HttpResponseJson(String jsonText) throws JSONException {
        super(jsonText);
    }

    public byte[] getDataBytes() {
        // A missing or empty "data" yields null rather than an empty array.
        String data = super.optString("data", null);
        if (data != null && data.length() > 0) {
            return Base64.decode(data, Base64.URL_SAFE);
        } else {
            return null;
        }
    }

    public String getText() {
        byte[] bytes = getDataBytes();
        if (bytes != null && bytes.length > 0) {
            // Bytes are decoded with the platform default charset, the same one used by the
            // getBytes call when a string is stored.
            return new String(bytes);
        } else {
            return null;
        }
    }

    public int getHttpCode() {
        return super.optInt("httpCode", -1);
    }

    public String getMessage() {
        return super.optString("message", "");
    }

    public HttpResponseJson setHeaders(Map mapHeader) {
        return this;
    }

    public HttpResponseJson setData(Object data) {
        if (data == null) {
            // A null value removes the "data" key instead of storing JSON null.
            return (HttpResponseJson) putValue(this, "data", null, true);
        }

        if (data instanceof byte[]) {
            byte[] bytes = (byte[]) data;
            // An empty byte array also removes the key, because the resulting null text reaches
            // putValue with putNulls set.
            bytes = (bytes != null && bytes.length > 0 ? Base64.encode(bytes, Base64.URL_SAFE) : null);
            String text = (bytes != null ? new String(bytes) : null);
            return (HttpResponseJson) putValue(this, "data", text, true);
        } else if (data instanceof String) {
            return setData(((String) data).getBytes());
        } else {
            // Other objects are stored through their toString text. For example, Integer 5 is
            // stored as the Base64 encoding of "5".
            return setData(data.toString());
        }
    }

    public HttpResponseJson setHttpCode(int httpCode) {
        return (HttpResponseJson) super.put(this, "httpCode", httpCode);
    }

    public HttpResponseJson setMessage(String message) {
        return (HttpResponseJson) super.put(this, "message", message);
    }

    public HttpResponseJson setSucceed(boolean succeed) {
        return (HttpResponseJson) super.put(this, "succeed", succeed);
    }

}
