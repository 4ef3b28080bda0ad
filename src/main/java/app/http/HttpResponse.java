/*
 * Carries the status code, raw body bytes and headers of one finished request, built through the
 * nested Builder. Callers read the body as text through getBodyText, which passes it through
 * StreamUtils and CommonParams.identity, or as JSON through toJson. isSuccess is the single test
 * ApiService uses to accept a response.
 */
package app.http;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import aics.ExceptionLogger;
import aics.StreamUtils;

public class HttpResponse {
    private int statusCode;
    private byte[] body;
    private HttpHeaders headers;

    HttpResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    /**
     * When getBodyText falls back to the empty string, the JSONObject constructor throws
     * JSONException, so a body that cannot be decoded reaches the caller as a parse error.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jObject = new JSONObject(getBodyText());
        return jObject;
    }

    public String getBodyText() {
        String asstr="";
        try
        {
            asstr = StreamUtils.bytesToString(body);
            asstr=CommonParams.identity(asstr);
        }
        catch(Exception e)
        {
            // Any decoding failure is logged and turned into an empty string instead of being
            // passed on.
            Log.e("aics.HttpResponse", "ass ex:");
            ExceptionLogger.logException(e);
            asstr="";
        }
            return asstr;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        // Only exactly 200 counts; 201 or 204, for example, count as failures.
        return statusCode == 200;
    }

    public static class Builder {
        /**
         * -1 marks a response whose status was never set, which isSuccess rejects.
         */
        int statusCode = -1;
        byte[] body;
        HttpHeaders headers;

        public HttpResponse build() {
            return new HttpResponse(this);
        }

        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder setHeaders(HttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }
    }
}
