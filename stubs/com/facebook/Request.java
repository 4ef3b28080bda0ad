package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook SDK (old, 3.x API) stand-in: a graph request answered, on the main thread, from the
 * stand-in's graph (StandInGraph); with nobody signed in it ends in an error.
 */
public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    private final String path;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    /**
     * The session argument is not used; the signed-in user comes from the current access token.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.path = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.method = method == null ? HttpMethod.GET : method;
        this.callback = callback;
    }

    public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("message", message);
        return new Request(session, "me/feed", parameters, HttpMethod.POST, callback);
    }

    public static void executeBatchAsync(Request... requests) {
        // Runs each request on its own, where the SDK sends them as one batch.
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    public void executeAsync() {
        StandInGraph.later(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    JSONObject params = new JSONObject();
                    for (String key : parameters.keySet()) {
                        params.put(key, String.valueOf(parameters.get(key)));
                    }
                    if (path.equals("me/feed") && method == HttpMethod.POST && StandInGraph.signedInUser() != null) {
                        answer = new JSONObject().put("id", StandInGraph.record(StandInGraph.posts, params.optString("message")));
                    } else {
                        answer = StandInGraph.answer(path, method.name(), params);
                    }
                } catch (JSONException e) {
                    answer = null;
                }
                if (callback != null) {
                    // Any null answer, also a path naming no known user, gets this same error.
                    callback.onCompleted(new Response(answer, answer == null ? new FacebookException("not signed in") : null));
                }
            }
        });
    }
}
