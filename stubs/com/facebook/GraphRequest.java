package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** Facebook SDK stand-in: a Graph call, answered from StandInGraph on the main thread. */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String path;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    /**
     * The token argument is not used; whether anyone is signed in comes from the current token,
     * while the SDK sends the given one.
     */
    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.path = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.method = method;
        this.callback = callback;
    }

    public void executeAsync() {
        StandInGraph.later(new Runnable() {
            public void run() {
                JSONObject answer;
                try {
                    JSONObject params = new JSONObject();
                    for (String key : parameters.keySet())
                        params.put(key, parameters.get(key));
                    answer = StandInGraph.answer(path, method.name(), params);
                } catch (JSONException e) {
                    answer = null;
                }
                if (callback != null)
                    callback.onCompleted(new GraphResponse(answer));
            }
        });
    }
}
