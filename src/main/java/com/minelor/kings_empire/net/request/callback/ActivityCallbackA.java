package com.minelor.kings_empire.net.request.callback;

import org.json.JSONObject;

/**
 * Follows a transport to a friend or a march home from a village, from start to end; ActivityCallbackB and ActivityCallbackC are other names of it.
 */
public interface ActivityCallbackA {
    /**
     * onRequestStarted is called before sending; onRequestFinished always comes last, after
     * success or a network error.
     */
    void onRequestStarted();
    void onRequestSuccess(JSONObject result);
    void onNetworkError();
    void onRequestRetry();
    void onRequestCancelled();
    void onRequestFinished();
}
