package app.callback;

import app.api.ApiResponse;

/** Receives the answer of an AicsHttpApi request, on the request's worker thread. */
public interface ResultCallback {
    /**
     * Runs off the main thread, so post to it before touching views.
     */
    void onResult(ApiResponse result);
}
