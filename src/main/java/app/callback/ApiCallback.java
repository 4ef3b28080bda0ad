package app.callback;

import app.api.ApiResponse2;

/** Receives a redemption answer (null when there is none), on the request's worker thread. */
public interface ApiCallback {
    /**
     * A null result means there is no answer, so check before reading it.
     */
    void onResult(ApiResponse2 result);
}
